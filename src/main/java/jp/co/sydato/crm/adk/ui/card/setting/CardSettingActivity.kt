/*
 * Shows one card's barcode and its settings menu, and sends each menu choice to another screen, a
 * web page or a card action. The card arrives as a serializable intent extra and is stored in
 * CardSettingViewModel. It is drawn as a Codabar barcode once the image view has a size. Remove,
 * charge and auto-charge first record a pending action; remove and auto-charge then call login on
 * LoginViewModel, and when loginSucceeded emits, performPendingAction runs the recorded action and
 * clears it. For a charge, the bottom sheet's selected option chooses between the auto-charge
 * screens, reached through CardAutoChargeViewModel, and a web charge page.
 */
package jp.co.sydato.crm.adk.ui.card.setting

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.CardSettingActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.showNetworkError
import jp.co.sydato.crm.adk.ui.card.auto_charge.CardAutoChargeActivity
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.CardAutoChargeSettingActivity
import jp.co.sydato.crm.adk.ui.card.charge.CardChargeBottomSheet
import jp.co.sydato.crm.adk.ui.card.charge.CardAutoChargeViewModel
import jp.co.sydato.crm.adk.ui.card.history.CardHistoryActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeHandledValues
import jp.co.sydato.crm.adk.ui.databinding.observeNullable
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.disposeOnDestroy
import jp.co.sydato.crm.adk.ui.login.LoginViewModel
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.BarcodeType
import jp.co.sydato.crm.adk.util.attachGuard
import jp.co.sydato.crm.adk.util.createBarcodeBitmap
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.sydato.crm.adk.util.whenSizeKnown
import jp.co.tullys.app.BuildConfig
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * The host of the card web pages (charge, contact) this file opens; a setting, so a run can point the app
 * at another server.
 */
var cardSettingPagesHost = "https://api.app.coffee.example"

/**
 * Subscriptions are made in onCreate and disposed with the activity. The view model is paused and
 * resumed with the activity and reloaded on every resume.
 */
class CardSettingActivity : BaseActivity() {
    // Action to run once the login view model reports a successful login
    private var pendingAction: Int? = null
    private lateinit var binding: CardSettingActivityBinding
    private val viewModel: CardSettingViewModel by instance()

    /**
     * The pending codes share one nullable Int field, so they must stay distinct from each other;
     * REQ_REGISTER_WEB is a startActivityForResult request code and matches
     * PENDING_RELOGIN_AUTO_CHARGE only in value.
     */
    companion object {
        private const val REQ_REGISTER_WEB = 0
        private const val PENDING_REMOVE = 1
        private const val PENDING_CHARGE = 2

        private const val PENDING_RELOGIN_AUTO_CHARGE = 0
    }

    private val loginViewModel: LoginViewModel by instance()
    /**
     * A fresh sheet replaces this one on each charge click, so performPendingAction reads
     * selectedOption from whichever sheet is current.
     */
    private var chargeDialog = CardChargeBottomSheet()

    private val cardChargeViewModel: CardAutoChargeViewModel by instance()

    private fun observeViewModels() {

        // Redraws the barcode when the stored card is emitted; onCreate draws the first one
        // straight from the intent extra.
        viewModel.card.observeNullableValue(true)
            .subscribe {

                // whenSizeKnown waits until the view has a width and height, because the bitmap is
                // built at exactly that size. A null card or a card without a number skips
                // setImageBitmap and leaves the old image in place.
                binding.ivBarcode.whenSizeKnown { w, h ->

                    it?.let { card ->

                        card.number?.let { number ->

                            val barcodeValue =
                                "${getString(R.string.a)}$number${card.pin ?: ""}${
                                    getString(
                                        R.string.a
                                    )
                                }"

                            // The encoded text is string a, then the number, then the PIN or
                            // nothing, then string a again. Number 1234 with PIN 99 gives a +
                            // "123499" + a; with a null PIN it gives a + "1234" + a.
                            binding.ivBarcode.setImageBitmap(
                                createBarcodeBitmap(
                                    barcodeValue,
                                    w,
                                    h,
                                    BarcodeType.CODABAR
                                )
                            )
                        }
                    }
                }
            }
            .disposeOnDestroy(this)

        // Emits after loadAutoChargeDetail, which is reached from the auto-charge pending action
        // or the error-dialog retry. The enabled flag picks the auto-charge screen over the setup
        // screen, and both receive the current card.
        viewModel.autoChargeDetail.observeNullableValue(true)
            .subscribe {
                if (viewModel.isAutoChargeEnabled()) {

                    startActivity(
                        Intent().setClassName(BuildConfig.APPLICATION_ID, CardAutoChargeActivity::class.java.name)
                            .putExtra("jp.co.sydato.crm.adk.extras.TullysCard", viewModel.card.get())
                    )
                } else {
                    startActivity(
                        Intent().setClassName(BuildConfig.APPLICATION_ID, CardAutoChargeSettingActivity::class.java.name)
                            .putExtra("jp.co.sydato.crm.adk.extras.TullysCard", viewModel.card.get())
                    )
                }
            }
            .disposeOnDestroy(this)

        // Any remove result closes this screen; that is the only reaction to removeCard here.
        viewModel.removeResponse.observeNullableValue(true).subscribe {
            finish()
        }.disposeOnDestroy(this)

        // The retry only logs in again. A successful login then runs whatever pending action is
        // still set.
        viewModel.networkError.observeHandledValues().subscribe {
            showNetworkError(it!!) {
                loginViewModel.login()
            }
        }.disposeOnDestroy(this)

        // pendingAction is left as it is here, so the interrupted action resumes once this login
        // succeeds.
        viewModel.loginRequired.observeHandledValues().subscribe {
            loginViewModel.login()
        }.disposeOnDestroy(this)

        // Only true values pass. Resetting the flag before launching keeps one request from
        // opening the auth page twice, and the launcher's callback retries login without forcing.
        loginViewModel.authRequired.observeBoolean()
            .filter {
                it
            }
            .subscribe {
                loginViewModel.authRequired.set(false)
                authLauncher.launch(WebViewActivity.createAuthIntent(this))
            }
            .disposeOnDestroy(this)

        // Hides the menu while a login is loading, so no other menu action can be picked until it
        // finishes.
        loginViewModel.loading.observeBoolean()
            .subscribe {
                binding.menuLayout.visibility = if (it) View.GONE else View.VISIBLE
            }
            .disposeOnDestroy(this)

        loginViewModel.networkError.observeHandledValues()
            .subscribe {
                showNetworkError(it!!) {
                    loginViewModel.login()
                }
            }
            .disposeOnDestroy(this)

        // The only place where pending actions run.
        loginViewModel.loginSucceeded.observeNullable(true)
            .subscribe {
                performPendingAction()
            }
            .disposeOnDestroy(this)

        // Charge option 0 ends here: the same choice of screen as the settings auto-charge path,
        // but using the card copied into cardChargeViewModel. The charge sheet is closed
        // afterwards.
        cardChargeViewModel.autoChargeDetail.observeNullableValue(true)
            .subscribe {
                if (cardChargeViewModel.isAutoChargeEnabled()) {
                    startActivity(
                        Intent().setClassName(BuildConfig.APPLICATION_ID,
                            CardAutoChargeActivity::class.java.name)
                            .putExtra("jp.co.sydato.crm.adk.extras.TullysCard", cardChargeViewModel.card.get()))
                }
                else {
                    startActivity(
                        Intent().setClassName(BuildConfig.APPLICATION_ID,
                            CardAutoChargeSettingActivity::class.java.name)
                            .putExtra("jp.co.sydato.crm.adk.extras.TullysCard", cardChargeViewModel.card.get()))
                }
                chargeDialog.dismiss()
            }
            .disposeOnDestroy(this)
        // Loading and error dialogs are wired for all three view models; only viewModel's error
        // dialog retries, by reloading the auto-charge detail.
        subscribeLoading(cardChargeViewModel)
        subscribeLoading(viewModel)
        observeDialog(viewModel)
        subscribeWithErrorDialog(cardChargeViewModel)
        subscribeWithErrorDialog(viewModel) {
            viewModel.loadAutoChargeDetail()
        }
        subscribeLoading(loginViewModel)
        subscribeWithErrorDialog(loginViewModel)
        observeDialog(loginViewModel)
    }

    /**
     * A null or unknown pendingAction matches no branch, and the call then only clears the field.
     */
    fun performPendingAction() {
        when (pendingAction) {
            PENDING_RELOGIN_AUTO_CHARGE -> {
                viewModel.loadAutoChargeDetail()
            }

            // Removal still asks for confirmation after login. Choosing no drops the action,
            // because the field is cleared below either way.
            PENDING_REMOVE -> {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.confirm))
                    .setMessage(getString(R.string.are_you_sure_you_want_to_remove_this_card_from_the_app))
                    .setPositiveButton(getString(R.string.yes)) { _, _ ->
                        viewModel.removeCard()
                    }
                    .setNegativeButton(getString(R.string.no), null)
                    .show()
            }

            PENDING_CHARGE -> {
                // Copies the card so cardChargeViewModel works on the same card this screen shows.
                cardChargeViewModel.card.set(viewModel.card.get())
                // Maps the sheet option to a pay_method value: option 0 starts the auto-charge
                // flow and needs none, options 1 and 2 name a web payment method, and any other
                // option yields an empty string.
                val payMethod: String = when (chargeDialog.selectedOption) {
                        0 -> {
                            cardChargeViewModel.loadAutoChargeDetail()
                            ""
                        }
                        1 -> {"credit3d2" }
                        2 -> {"paypay" }
                        else -> {""}
                }
                // The charge page opens only for the two payment-method options. Number, PIN and
                // amount are written into the query unencoded, and a null
                // shows up as "null".
                when(chargeDialog.selectedOption) {
                    // For example, option 2 with a charge amount of 3000 opens charges/new with
                    // charge_amount=3000 and pay_method=paypay, after closing the sheet.
                    1, 2 -> {
                        chargeDialog.dismiss()
                        WebViewActivity.openUrl(
                        this,
                        "${cardSettingPagesHost}/toppan/charges/new?number=${viewModel.card.get()?.number}&pin=${viewModel.card.get()?.pin}&charge_amount=${cardChargeViewModel.chargeAmount.get()}&pay_method=${payMethod}"
                        )
                    }

                }
            }
        }
        // Cleared after every branch, so a later login, such as a network-error retry, does not
        // repeat the action.
        pendingAction = null
    }

    fun onRefreshClicked() {
        analytics.logEvent("card_refresh")
        viewModel.refresh()
    }

    fun onContactClicked() {
        analytics.logEvent("card_list_settings_suspension_of_use")
        WebViewActivity.openUrl(
            this,
            "${cardSettingPagesHost}/tly/contact/new"
        )
    }

    fun onRegisterClicked() {
        analytics.logEvent("card_list_settings_register")
        // Opens the same auth page that the authRequired flow launches, but through the older
        // request-code API.
        startActivityForResult(WebViewActivity.createAuthIntent(this), REQ_REGISTER_WEB)
    }

    /**
     * The auto-charge detail is fetched only after login succeeds; the autoChargeDetail subscriber
     * handles the result.
     */
    fun onAutoChargeClicked() {
        analytics.logEvent("card_list_settings_auto_charge")
        pendingAction = PENDING_RELOGIN_AUTO_CHARGE
        loginViewModel.login()
    }

    /**
     * Unlike remove and auto-charge, this shows the sheet at once and calls no login here; the
     * charge runs only when a later loginSucceeded emits.
     */
    fun onChargeClicked() {
        analytics.logEvent("card_charge")
        analytics.logScreen("1209")
        pendingAction = PENDING_CHARGE
        chargeDialog = CardChargeBottomSheet()
        val bundle = Bundle()
        // The sheet gets the card under the same extra key used for the other card screens.
        bundle.putSerializable("jp.co.sydato.crm.adk.extras.TullysCard", viewModel.card.get())
        chargeDialog.arguments = bundle
        chargeDialog.show(supportFragmentManager, "")
    }

    fun onHistoryClicked() {
        analytics.logEvent("card_list_settings_history")
        startActivity(
            Intent()
                .setClassName(BuildConfig.APPLICATION_ID, CardHistoryActivity::class.java.name)
                .putExtra("jp.co.sydato.crm.adk.extras.TullysCard", viewModel.card.get())
        )
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(R.layout.card_setting_activity)
        binding.activity = this
        binding.viewModel = viewModel
        binding.loginViewModel = loginViewModel
        binding.ivBarcode.attachGuard()

        // API 33 added the typed getSerializableExtra. Older versions use the deprecated untyped
        // call with an as? cast, which yields null for a missing or wrongly typed extra.
        val card =
            if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.TullysCard", TullysCard::class.java)
            } else {
                intent.getSerializableExtra("jp.co.sydato.crm.adk.extras.TullysCard") as? TullysCard
            }

        viewModel.card.set(card)
        // Draws the first barcode straight from the extra. With no card or no number, nothing is
        // drawn until the card subscriber emits.
        viewModel.card.get()?.number?.let { number ->

            binding.ivBarcode.whenSizeKnown { w, h ->
                val barcodeValue =
                    "${getString(R.string.a)}$number${viewModel.card.get()?.pin ?: ""}${getString(R.string.a)}"

                binding.ivBarcode.setImageBitmap(
                    createBarcodeBitmap(barcodeValue, w, h, BarcodeType.CODABAR)
                )
            }
        }

        binding.codeImage.clipToOutline = true

        // Subscriptions are made before the first login, so its loading, error and success signals
        // are already observed.
        observeViewModels()
        loginViewModel.login(force = false)
        // authLauncher is lateinit and assigned last here. The authRequired subscriber uses it, so
        // it must be set before that signal first passes the filter.
        authLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                loginViewModel.login(force = false)
            }
    }

    /**
     * Pausing here pairs with resume in onResume; the two run in turn with the activity's
     * lifecycle.
     */
    override fun onPause() {
        super.onPause()
        viewModel.pause()
    }

    override fun onResume() {
        super.onResume()
        // Resume and reload run each time the screen returns, such as after a charge page or an
        // auto-charge screen closes.
        viewModel.resume()
        viewModel.reload()
        analytics.logScreen("1204")
    }

    /**
     * Follows the same pattern as auto-charge: log in first, then performPendingAction shows the
     * confirmation dialog.
     */
    fun onUnregisterClicked() {
        analytics.logEvent("card_list_settings_unregister")
        pendingAction = PENDING_REMOVE
        loginViewModel.login()
    }

    /**
     * Assigned in onCreate; like any lateinit, reading it before then throws.
     */
    private lateinit var authLauncher: ActivityResultLauncher<Intent>
}
