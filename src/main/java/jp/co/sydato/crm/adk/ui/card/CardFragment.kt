/*
 * Drives the prepaid card screen. It binds the card layout to CardViewModel and the Rakuten point
 * views, draws the selected card's Codabar barcode, and sends button taps to the card list,
 * registration, charge, settings and web pages. Several taps that need an account store an integer
 * code in pendingAction and then call LoginViewModel.login(). The loggedIn subscription then calls
 * handlePendingAction, which runs the stored step and resets the code to null. Card loading starts
 * in onResume or when the fragment is shown, and stops in onPause or when it is hidden. A
 * first-run guide chains a dialog and two anchored tip views, each started from the previous one's
 * callback.
 */
package jp.co.sydato.crm.adk.ui.card

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.syleza.sdk.QG
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.CardFragmentBinding
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.card.auto_charge.CardAutoChargeActivity
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.CardAutoChargeSettingActivity
import jp.co.sydato.crm.adk.ui.card.charge.CardChargeBottomSheet
import jp.co.sydato.crm.adk.ui.card.charge.CardAutoChargeViewModel
import jp.co.sydato.crm.adk.ui.card.issue.CardIssueActivity
import jp.co.sydato.crm.adk.ui.card.list.CardListActivity
import jp.co.sydato.crm.adk.ui.card.main_setting.CardMainActivity
import jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog
import jp.co.sydato.crm.adk.ui.card.register.CardRegisterActivity
import jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeHandledStates
import jp.co.sydato.crm.adk.ui.databinding.observeHandledValues
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.lifecycle.track
import jp.co.sydato.crm.adk.ui.login.LoginViewModel
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.rakuten.RakutenCardDialog
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointConnectActivity
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointViewModel
import jp.co.sydato.crm.adk.ui.showNetworkError
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.BarcodeType
import jp.co.sydato.crm.adk.util.DpConverter
import jp.co.sydato.crm.adk.util.GuideDismissType
import jp.co.sydato.crm.adk.util.GuideViewBuilder
import jp.co.sydato.crm.adk.util.GuideViewDismissListener
import jp.co.sydato.crm.adk.util.applyUnderline
import jp.co.sydato.crm.adk.util.attachGuard
import jp.co.sydato.crm.adk.util.bindLoading
import jp.co.sydato.crm.adk.util.bindProcessing
import jp.co.sydato.crm.adk.util.createBarcodeBitmap
import jp.co.sydato.crm.adk.util.createBundle
import jp.co.sydato.crm.adk.util.dpToPx
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.setPendingText
import jp.co.sydato.crm.adk.util.showGuide
import jp.co.sydato.crm.adk.util.subscribeWithErrorHandling
import jp.co.sydato.crm.adk.util.whenSizeKnown
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * The host of the card web pages (contact, credit card, charge) this file opens; a setting,
 * so a run can point the app at another server.
 */
var cardPagesHost = "https://api.coffee-card.example"

class CardFragment : BaseFragment() {
    private val viewModel: CardViewModel by instance()
    private val loginViewModel: LoginViewModel by instance()
    private val cardChargeViewModel: CardAutoChargeViewModel by instance()
    private val rpcViewModel: RakutenPointViewModel by instance()
    private val appPreferences: AppPreferences by instance()
    /**
     * Holds the charge sheet last shown by openCharge, which replaces it on each call.
     * handlePendingAction reads its selectedOption, and the auto-charge subscription clears its
     * selection.
     */
    private var chargeFragment = CardChargeBottomSheet()
    /**
     * Code of the step to run after the next login: 0 card list, 1 registration, 2 credit card
     * page, 3 main card settings, 4 PIN dialog, 5 charge, 6 Rakuten point connect, 7 Rakuten
     * barcode. Null means nothing is waiting. A newer tap overwrites an older code, so only the
     * last request runs.
     */
    private var pendingAction: Int? = null

    private lateinit var binding: CardFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.card_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must exist before subscribeViewModels runs, because its callbacks touch
        // binding views. The !! throws if the inflated layout is not a data-binding layout.
        binding = DataBindingUtil.bind(view)!!
        binding.fragment = this
        binding.vm = viewModel
        binding.includeRakutenPoint.vm = rpcViewModel
        binding.includeRakutenPointUnlinked.vm = rpcViewModel
        subscribeViewModels()

        binding.ivBarcode.attachGuard()

        binding.helpBtn.applyUnderline()
        binding.pinBtn.applyUnderline()
        binding.helpBtn.setDebouncedClickListener{
            analytics.trackEvent("card_contact_us")
            WebViewActivity.openUrl(requireContext(), "${cardPagesHost}/app/contact/new")
        }
        binding.cardRounded.clipToOutline = true

        // LinkMovementMethod is what lets the ClickableSpans in this text receive taps. Without it
        // the links would only be drawn.
        binding.tvConsentInfo.text = buildConsentText()
        binding.tvConsentInfo.movementMethod = LinkMovementMethod.getInstance()
        binding.btnHoldCardLogin.setDebouncedClickListener{ loginForCardRegistration(true) }
        binding.btnNewTullysCardLogin.setDebouncedClickListener{ loginForCardRegistration(false) }

        rpcDialog = RakutenCardDialog()
        binding.includeRakutenPoint.layoutRpcUnlinkCard.setDebouncedClickListener{ openRakutenPointConnect() }
        binding.includeRakutenPointUnlinked.layoutRpcUnlinkCard.setDebouncedClickListener{ openRakutenPointConnect() }

        binding.includeRakutenPoint.layoutRpcLinkCard.setDebouncedClickListener{ showBarcode() }
        binding.includeRakutenPointUnlinked.layoutRpcLinkCard.setDebouncedClickListener{ showBarcode() }
    }

    /**
     * The span offsets are fixed character positions in R.string.consent_info. Characters 0 to 3
     * link to the terms of service and characters 5 to 17 link to the prepaid terms, because span
     * ends are exclusive. Character 4 stays plain, and the green colour covers characters 0 to 22.
     * Changing the wording of the string without changing these numbers moves the links.
     */
    private fun buildConsentText(): SpannableString {
        val consentSpannable = SpannableString(getString(R.string.consent_info))
        consentSpannable.setSpan(UnderlineSpan(), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        consentSpannable.setSpan(UnderlineSpan(), 5, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                analytics.trackEvent("card_terms_of_service")
                WebViewActivity.openUrl(requireContext(), "https://docs.coffee-card.example/wv/docs/tos_prepaidcard.html")
            }
        }
        consentSpannable.setSpan(clickableSpan1, 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                analytics.trackEvent("card_payment_info")
                WebViewActivity.openUrl(requireContext(), "https://docs.coffee-card.example/wv/docs/terms_prepaid_cards.html")
            }
        }
        consentSpannable.setSpan(clickableSpan2, 5, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        consentSpannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.green)),
            0,
            23,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return consentSpannable
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Pairs with onResume and onPause. A hidden fragment neither starts loading on resume nor
        // keeps loading after it is hidden.
        if (!hidden) viewModel.load() else viewModel.stop()
    }

    /**
     * Every subscription is passed to track(this) so that it is tied to this fragment's lifecycle.
     */
    private fun subscribeViewModels() {
        // Guide
        viewModel.guideVisible.observeBoolean()
                .filter { it }
                .subscribe { _ ->
                    binding.btnHoldCardLogin.post {
                        // Posting to the button's queue runs the guide after the current layout
                        // pass. The later tip steps read view heights for anchoring, so they need
                        // that pass to be done.
                        showGuideIfNeeded()
                    }
                }.track(this)

        viewModel.selectedCard.observeNullableValue(true)
            .subscribe {
                // A null card is passed on as well. generateBarcode then returns without drawing,
                // so the last bitmap stays on screen.
                generateBarcode(it)
            }.track(this)

        viewModel.issueCard.observeNullableValue(true)
                .subscribe { startActivity(Intent().setClassName("jp.co.tullys.app", CardIssueActivity::class.java.name).putExtra("jp.co.sydato.crm.adk.extras.TullysCard", it)) }
                .track(this)

        // Refresh only runs when the linked state turns true. A false value does nothing here.
        rpcViewModel.linked.observeBoolean()
                .subscribe {
                    if(it) rpcViewModel.refresh()
                }.track(this)

        // post-login action
        loginViewModel.loggedIn.observeHandledValues(true)
                .subscribe { handlePendingAction() }
                .track(this)
        loginViewModel.loginPrompt.observeBoolean()
            .filter { it }
            .subscribe {
                loginViewModel.loginPrompt.set(false)
                // The cast assumes the host is MainActivity and throws a ClassCastException under
                // any other host. Resetting loginPrompt first keeps the filter from firing again
                // for the same prompt.
                val mainActivity = activity as MainActivity
                mainActivity.showCouponsTab()
            }.track(this)
        loginViewModel.loginState.observeBoolean()
                .subscribe {
                    // Logging out of the app also drops the Rakuten point link state.
                    if(!it) rpcViewModel.unlink()
                }.track(this)

        loginViewModel.networkError.observeHandledStates()
                .subscribe { context?.showNetworkError(it) { loginViewModel.login() } }
                .track(this)

        // This result follows from loadAutoChargeSetting in handlePendingAction case 5. The
        // selected card passed on is the one copied into cardChargeViewModel there. An enabled
        // charge opens the auto-charge screen, and otherwise the setting screen opens.
        cardChargeViewModel.autoChargeDetail.observeNullableValue(true)
                .subscribe {
                    pendingAction = null
                    if(cardChargeViewModel.isChargeEnabled()) startActivity(Intent().setClassName("jp.co.tullys.app", CardAutoChargeActivity::class.java.name).putExtra("jp.co.sydato.crm.adk.extras.TullysCard", cardChargeViewModel.selectedCard.get()))
                    else startActivity(Intent().setClassName("jp.co.tullys.app", CardAutoChargeSettingActivity::class.java.name).putExtra("jp.co.sydato.crm.adk.extras.TullysCard", cardChargeViewModel.selectedCard.get()))
                    chargeFragment.clearSelection()
                }.track(this)

        // Loading states
        bindLoading(viewModel)
        bindLoading(cardChargeViewModel)
        bindLoading(loginViewModel)

        // Error handling
        subscribeWithErrorHandling(viewModel)
        subscribeWithErrorHandling(loginViewModel)
        subscribeWithErrorHandling(cardChargeViewModel)

        // Processing overlays
        bindProcessing(viewModel)
        bindProcessing(loginViewModel)
    }

    private fun generateBarcode(card: TullysCard?) {
        // whenSizeKnown defers drawing until the image view has been measured, so the bitmap
        // matches the view's pixel size. Example: with number "123" and a null pin, the encoded
        // data is the guard string, then "123", then the guard string again.
        binding.ivBarcode.whenSizeKnown { width, height ->
            val cardId = card?.number ?: return@whenSizeKnown
            // Codabar data is framed by the guard character on both ends
            val barCode = getString(R.string.barcode_guard) + cardId + (card.pin ?: "") + getString(R.string.barcode_guard)
            binding.ivBarcode.setImageBitmap(createBarcodeBitmap(barCode, width, height, BarcodeType.CODABAR))
            QG.getInstance(requireContext()).setCustomUserParameter("card", cardId)
        }
    }

    private var rpcDialog: RakutenCardDialog? = null

    fun handlePendingAction() {
        // Each branch resets pendingAction to null, so one login event runs a stored step at most
        // once. A null or unknown code does nothing.
        when (pendingAction) {
            0 -> {
                startActivity(Intent().setClassName("jp.co.tullys.app", CardListActivity::class.java.name))
                pendingAction = null
            }
            1 -> {
                startActivity(Intent().setClassName("jp.co.tullys.app", CardRegisterActivity::class.java.name))
                pendingAction = null
            }
            2 -> {
                // The URL carries the selected card's number and pin. If no card is selected, both
                // read as the text "null".
                val url = "${cardPagesHost}/toppan/credit_cards/new?number=${viewModel.selectedCard.get()?.number}&pin=${viewModel.selectedCard.get()?.pin}"
                WebViewActivity.openUrl(requireContext(), url)
                pendingAction = null
            }
            3 -> {
                startActivity(Intent().setClassName("jp.co.tullys.app", CardMainActivity::class.java.name))
                pendingAction = null
            }
            4 -> {
                // With no selected card number, no dialog opens, but the code is still cleared.
                viewModel.selectedCard.get()?.number?.let { id ->
                    analytics.trackScreen("1207")
                    context?.setPendingText("")
                    val pinInputDialog = CardPinInputDialog().apply {
                        arguments = createBundle("number" to id)
                    }
                    // If the fragment is detached and fragmentManager is null, the dialog is not
                    // shown.
                    fragmentManager?.let { pinInputDialog.show(it, "") }
                }
                pendingAction = null
            }
            5 -> {
                // Copies the card into the charge view model so that the auto-charge subscription
                // can pass it on.
                cardChargeViewModel.selectedCard.set(viewModel.selectedCard.get())
                // Maps the sheet's option to a pay_method value for the charge page URL. Option 0
                // gives an empty string and instead starts loading the auto-charge setting, whose
                // result is handled by the autoChargeDetail subscription. Option 1 gives
                // "credit3d2" and option 2 gives "paypay".
                var chargeOption = when (chargeFragment.selectedOption) {
                    0 -> {
                        cardChargeViewModel.loadAutoChargeSetting()
                        ""
                    }
                    1 -> "credit3d2"
                    2 -> "paypay"
                    else -> ""
                }

                when(pendingAction){
                    1, 2 -> {
                        chargeFragment.clearSelection()
                        val url = "${cardPagesHost}/toppan/charges/new?number=${cardChargeViewModel.selectedCard.get()?.number}&pin=${cardChargeViewModel.selectedCard.get()?.pin}&charge_amount=${cardChargeViewModel.amount.get()}&pay_method=${chargeOption}"
                        WebViewActivity.openUrl(requireContext(), url)
                        pendingAction = null
                    }
                    else -> {
                        pendingAction = null
                    }
                }
            }
            6 -> {
                startActivity(Intent().setClassName("jp.co.tullys.app", RakutenPointConnectActivity::class.java.name))
                pendingAction = null
            }
            7 -> {
                // The barcode opens here only after the first-show dialog has been seen. On the
                // first show, maybeOpenRpcConnect shows the dialog instead and opens the barcode
                // from its close callback.
                if(RPCManager.INSTANCE.isLoggedIn() && !appPreferences.isRakutenCardFirstShow){
                    startActivity(RPCManager.INSTANCE.newBarcodeIntent(requireContext()))
                }
                pendingAction = null
            }
        }
    }

    // Actions

    fun startCardIssuance() {
        analytics.trackEvent("card_issuance")
        viewModel.startIssuance()
    }

    fun onAgreeClicked() {
        analytics.trackEvent("card_agree")
        viewModel.agree()
    }

    /**
     * Pin
     */

    fun openPinInput() {
        // Each login-gated action sets pendingAction before calling login(), so the code is
        // already in place whenever the logged-in event calls handlePendingAction.
        pendingAction = 4
        loginViewModel.login()
    }

    /**
     * Card list
     */
    fun openCardList() {
        analytics.trackEvent("card_list")
        pendingAction = 0
        loginViewModel.login()
    }

    /**
     * Add credit card
     */
    fun openCreditCard() {
        analytics.trackEvent("card_credit_card")
        pendingAction = 2
        loginViewModel.login()
        analytics.trackScreen("1212")
    }

    /**
     * Charge
     */
    fun openCharge() {
        analytics.trackEvent("card_charge")
        analytics.trackScreen("1209")
        // Code 5 is set without a login call here. It runs on the next logged-in event, for
        // example the one from the login that onResume starts.
        pendingAction = 5
        val bundle = Bundle()
        chargeFragment =
            CardChargeBottomSheet()
        // The sheet receives the selected card under the same extra key that the activities use. A
        // null card is stored as null.
        bundle.putSerializable("jp.co.sydato.crm.adk.extras.TullysCard", viewModel.selectedCard.get())
        chargeFragment.arguments = bundle
        // The !! throws if the fragment is not attached to a fragment manager.
        chargeFragment.show(fragmentManager!!, "")
    }

    /**
     * Register / reload
     */
    fun reloadCards() {
        // A quiet login, without the loading indicator, runs next to a card reload. Any pending
        // step then runs if login reports success.
        loginViewModel.login(showLoading = false)
        viewModel.load()
    }

    private fun loginForCardRegistration(isHoldCard: Boolean) {
        if (isHoldCard){
            analytics.trackEvent("card_new_card")
        } else {
            analytics.trackEvent("card_register")
        }
        // The held-card button and the new-card button differ only in the event they log. Both
        // wait on code 1, which opens registration.
        pendingAction = 1
        loginViewModel.login()
    }

    /**
     * Settings
     */

    fun openCardSettings() {
        analytics.trackEvent("card_set_card")
        // Settings open only for a card with a non-empty pin. Otherwise the tap does nothing
        // beyond logging the event.
        if(!viewModel.selectedCard.get()?.pin.isNullOrEmpty()){
            startActivity(Intent().setClassName("jp.co.tullys.app", CardSettingActivity::class.java.name).putExtra("jp.co.sydato.crm.adk.extras.TullysCard", viewModel.selectedCard.get()))
        }
    }

    fun openMainCardSettings() {
        analytics.trackEvent("card_main_card_settings")
        pendingAction = 3
        loginViewModel.login()
    }

    /**
     * Refreshing
     */
    fun refreshCards() {
        analytics.trackEvent("card_refresh")
        viewModel.refresh()
    }

    /**
     * Contact us
     */

    fun openContactUsWithoutLogin() {
        analytics.trackEvent("card_contact_us_login")
        WebViewActivity.openUrl(requireContext(), "${cardPagesHost}/app/contact/new")
    }

    /**
     * Rakuten Point connect
     */
    private fun openRakutenPointConnect() {
        // When already logged in, the connect screen opens at once, and code 7 waits for a later
        // login event to show the barcode. When logged out, code 6 opens the connect screen after
        // login.
        if (loginViewModel.loginState.get()) {
            pendingAction = 7
            startActivity(Intent().setClassName("jp.co.tullys.app", RakutenPointConnectActivity::class.java.name))
        } else {
            pendingAction = 6
            loginViewModel.login()
        }
    }

    private fun maybeOpenRpcConnect(){
        // Runs from onResume. The dialog appears only while the first-show flag is set, and the
        // flag is cleared only in the close callback. If the dialog is dismissed some other way,
        // it appears again on the next resume.
        if(RPCManager.INSTANCE.isLoggedIn() && appPreferences.isRakutenCardFirstShow){
            RakutenCardDialog(closeCallback = {
                startActivity(RPCManager.INSTANCE.newBarcodeIntent(requireActivity()))
                appPreferences.isRakutenCardFirstShow = false
            }).show(requireActivity().supportFragmentManager, "")
        }
    }

    private fun showBarcode(){
        if (loginViewModel.loginState.get()) {
            startActivity(RPCManager.INSTANCE.newBarcodeIntent(requireContext()))
        } else {
            pendingAction = 7
            loginViewModel.login()
        }
    }

    private fun showGuideIfNeeded() {
        // Showing a DialogFragment after the state is saved throws IllegalStateException, so the
        // guide is skipped in that case and also when the fragment is not added.
        if (!isAdded || isStateSaved) return

        if (!appPreferences.isCardGuideFirstShow) return

        val guideDialog = CardGuideDialog(
            onNextClick = {
                analytics.trackEvent("card_guide_1_next")
                showSecondTipsView()
            },
            onCloseClick = {
                activity!!.onBackPressed()
            }
        )
        fragmentManager?.let {
            guideDialog.show(it, "")
        }
        // The flag is cleared even if no fragment manager was there to show the dialog, so the
        // guide is offered only once.
        appPreferences.isCardGuideFirstShow = false
    }

    private fun showSecondTipsView(){
        val secondTipsView = LayoutInflater
            .from(context!!)
            .inflate(R.layout.fragment_card_second_tips_view, null, false)

        // Anchors the second tip 8dp above the bottom of checkLayout. Example: a 300px layout at
        // density 2 gives an anchor of 300 - 16 = 284px. offsetY gets a raw -16, which is not
        // converted from dp.
        showGuide(
            GuideViewBuilder(context!!, binding.checkLayout)
                .anchorTo(binding.checkLayout.height - DpConverter(context!!).toPixels(8), secondTipsView) { root ->
                    root.findViewById<View>(R.id.card_second_tip)
                }
                .dismissOnTouch(true)
                .cancelable(false)
                .shadow(false)
                .offsetY(-(8 * 2))
                .padding(context!!.dpToPx(8))
                .onDismiss(object : GuideViewDismissListener {
                    override fun onGuideViewDismissed(guideViewDismissType: GuideDismissType) {
                        analytics.trackEvent("card_guide_2_next")
                        // Dismissing the second tip by touch is the only way to reach the third
                        // step, because cancelable is false.
                        showThirdGuide()
                    }
                })
                .build())
    }

    private fun showThirdGuide(){
        val thirdTipsView = LayoutInflater
            .from(context!!)
            .inflate(R.layout.fragment_card_third_tips_view, null, false)

        // The third tip anchors at the full height of the held-card button and is shifted by a raw
        // 24 in offsetY.
        showGuide(
            GuideViewBuilder(context!!, binding.btnHoldCardLogin)
                .anchorTo(binding.btnHoldCardLogin.height, thirdTipsView) { root ->
                    root.findViewById<View>(R.id.card_third_tip)
                }
                .dismissOnTouch(true)
                .cancelable(false)
                .shadow(false)
                .offsetY(8 * 3)
                .padding(context!!.dpToPx(8))
                .onDismiss(object : GuideViewDismissListener {
                    override fun onGuideViewDismissed(guideViewDismissType: GuideDismissType) {
                        analytics.trackEvent("card_guide_3_close")
                        // Ends the guide chain. Setting guideVisible to false does not trigger the
                        // guide subscription again, because its filter passes only true.
                        viewModel.guideVisible.set(false)
                    }
                })
                .build())
    }

    override fun onResume() {
        super.onResume()
        // A resume while the fragment is hidden skips loading, the quiet login and the Rakuten
        // dialog. The screen event is still logged.
        if(!isHidden) {
            viewModel.load()
            loginViewModel.login(showLoading = false)
            maybeOpenRpcConnect()
        }
        analytics.trackScreen("1201")
    }

    override fun onPause() {
        super.onPause()
        viewModel.stop()
    }

    companion object
}
