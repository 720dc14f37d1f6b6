/*
 * Shows the user's cards and routes each card action through a login step before acting on it.
 * Rows for cards from the list view model are bound through bindCardItem, and cards without a PIN
 * are drawn as stacked views in a frame layout. A button first stores a numeric code in
 * pendingAction, and sometimes the card too. Login is then started, and handlePendingAction runs
 * the stored action when the login view model emits a pending-action request, then clears the
 * code. The charge flow shares the selected card with the auto-charge view model, and either opens
 * an auto-charge screen or a web payment page.
 */
package jp.co.sydato.crm.adk.ui.card.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.CardNoPinItemBinding
import jp.co.sydato.crm.adk.databinding.CardListItemBinding
import jp.co.sydato.crm.adk.databinding.CardListActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.card.auto_charge.CardAutoChargeActivity
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.CardAutoChargeSettingActivity
import jp.co.sydato.crm.adk.ui.card.charge.CardChargeBottomSheet
import jp.co.sydato.crm.adk.ui.card.charge.CardAutoChargeViewModel
import jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog
import jp.co.sydato.crm.adk.ui.card.register.CardRegisterActivity
import jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeHandledErrors
import jp.co.sydato.crm.adk.ui.databinding.observeHandledValues
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.disposeOnDestroy
import jp.co.sydato.crm.adk.ui.login.LoginViewModel
import jp.co.sydato.crm.adk.ui.showNetworkError
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.DpConverter
import jp.co.sydato.crm.adk.util.TextViewUtils
import jp.co.sydato.crm.adk.util.createBundle
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.setPendingText
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * The host of the charge page this file opens; a setting, so a run can point the app
 * at another server.
 */
var cardListPagesHost = "https://api.app.shop.example"

class CardListActivity : BaseActivity() {

    private val viewModel: CardListViewModel by instance()

    private lateinit var binding: CardListActivityBinding

    /**
     * Card picked from a PIN link or a settings button; only codes that need a card number read it
     * later.
     */
    private var selectedCard: TullysCard? = null
    /**
     * Action to run after login: 0 opens PIN input, 2 opens card registration, 3 runs the chosen
     * charge option; null means none is waiting.
     */
    private var pendingAction: Int? = null

    /**
     * Registered in onCreate, before the activity starts, as the result API requires; also handed
     * to the PIN dialog so its result reaches the same callback.
     */
    private lateinit var authLauncher: ActivityResultLauncher<Intent>

    private val loginViewModel: LoginViewModel by instance()

    /**
     * Replaced with a fresh sheet on each showChargeDialog, so handlePendingAction and the
     * auto-charge observer read the option of the sheet shown last.
     */
    private var cardChargeDialog = CardChargeBottomSheet()

    private val cardChargeViewModel: CardAutoChargeViewModel by instance()

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(R.layout.card_list_activity)
        binding.activity = this
        binding.viewModel = viewModel
        binding.registerBtn.setDebouncedClickListener {
            analytics.sendEvent("card_list_register")
            pendingAction = 2
            loginViewModel.startLogin()
        }
        // Whatever the launched screen returns, login is retried without the loading indicator.
        authLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            loginViewModel.startLogin(showLoading = false)
        }

        observeViewModels()
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on each resume, so cards changed on the register or settings screens show on
        // return.
        viewModel.loadCards()
        analytics.sendScreen("1205")
    }


    private fun observeViewModels() {
        viewModel.unpinnedCards.observeNullableValue(true).subscribe {
            // Cleared first so each new list replaces the old views instead of adding to them.
            binding.frameLayout.removeAllViews()
            viewModel.unpinnedCards.get()?.forEachIndexed { index, card ->
                val rootView = LayoutInflater.from(this)
                    .inflate(R.layout.card_no_pin_item, null) as ConstraintLayout
                val itemBinding = DataBindingUtil.bind<CardNoPinItemBinding>(rootView)!!
                // Added before its layout params are read: the view was inflated with no parent,
                // so its params are null until the frame layout gives it default ones.
                binding.frameLayout.addView(rootView)
                rootView.getViewById(R.id.card)?.clipToOutline = true
                itemBinding.card = card

                val pinLabel = rootView.findViewById<TextView>(R.id.pinBtn)!!
                TextViewUtils.applyUnderline(pinLabel)
                val layoutParams = rootView.layoutParams as FrameLayout.LayoutParams
                // Each view is pushed down by its index times 85 dp, so they stack in order; the
                // third card (index 2) sits 170 dp from the top.
                layoutParams.topMargin = index * DpConverter(this).toPixels(85)

                pinLabel.setDebouncedClickListener {
                    selectedCard = card
                    pendingAction = 0
                    loginViewModel.startLogin()
                }
            }
        }.disposeOnDestroy(this)

        loginViewModel.pendingActionRequests.observeHandledValues(true).subscribe {
            handlePendingAction()
        }.disposeOnDestroy(this)

        // Only true values pass the filter; the flag is set back to false before launching, so a
        // later emission of the same flag does not open the auth screen twice.
        loginViewModel.authRequest.observeBoolean().filter { it }.subscribe {
            loginViewModel.authRequest.set(false)
            authLauncher.launch(WebViewActivity.createAuthIntent(this))
        }.disposeOnDestroy(this)

        loginViewModel.errorEvent.observeHandledErrors().subscribe {
            showNetworkError(it) {
                loginViewModel.startLogin()
            }
        }.disposeOnDestroy(this)

        // Fires after loadAutoChargeSetting loads detail for charge option 0, and picks the
        // auto-charge screen when charging is enabled, else its setting screen.
        cardChargeViewModel.autoChargeDetail.observeNullableValue(true).subscribe {
            if (cardChargeViewModel.isChargeEnabled()) {
                startActivity(
                    Intent()
                        .setClassName("jp.co.tullys.app", CardAutoChargeActivity::class.java.name)
                        .putExtra("jp.co.sydato.crm.adk.extras.TullysCard", cardChargeViewModel.selectedCard.get())
                )
            } else {
                startActivity(
                    Intent()
                        .setClassName("jp.co.tullys.app", CardAutoChargeSettingActivity::class.java.name)
                        .putExtra("jp.co.sydato.crm.adk.extras.TullysCard", cardChargeViewModel.selectedCard.get())
                )
            }
            // Closes the charge sheet once either screen has been started.
            cardChargeDialog.dismiss()
        }.disposeOnDestroy(this)

        subscribeLoading(viewModel)
        subscribeLoading(cardChargeViewModel)
        subscribeLoading(loginViewModel)
        observeDialog(viewModel)
        subscribeWithErrorDialog(loginViewModel)
        observeDialog(loginViewModel)
        // Retrying from the error dialog reloads the auto-charge setting.
        subscribeWithErrorDialog(cardChargeViewModel) {
            cardChargeViewModel.loadAutoChargeSetting()
        }
    }

    private fun showPinInput(cardNumber: String) {
        analytics.sendScreen("1207")
        // The PIN sheet gets the shared launcher, so its result ends in the same login retry as
        // the auth screen.
        val bottomSheet = CardPinInputDialog.newInstance(authLauncher)
        setPendingText("")
        bottomSheet.arguments = createBundle("number" to cardNumber)
        bottomSheet.show(supportFragmentManager, "")
    }

    private fun showChargeDialog() {
        val bundle = Bundle()
        analytics.sendScreen("1209")
        cardChargeDialog = CardChargeBottomSheet()
        // The charge sheet receives the card stored in the list view model, which the charge
        // button sets just before this call.
        bundle.putSerializable("jp.co.sydato.crm.adk.extras.TullysCard", viewModel.selectedCard.get())

        cardChargeDialog.arguments = bundle
        cardChargeDialog.show(supportFragmentManager, "")
    }

    /**
     * Dispatches on the stored code, and for unknown codes or null does nothing beyond clearing
     * it. Code 0 needs selectedCard with a number, or no PIN sheet opens.
     */
    fun handlePendingAction() {
        when (pendingAction) {
            0 -> {
                //PIN入力
                selectedCard?.number?.let { showPinInput(it) }
            }
            2 -> {
                //カード登録
                val intent = Intent().setClassName("jp.co.tullys.app", CardRegisterActivity::class.java.name)
                startActivity(intent)
            }
            3 -> {
                //チャージ
                cardChargeViewModel.selectedCard.set(viewModel.selectedCard.get())
                // Maps the sheet's option to a pay_method value. Option 0 instead starts loading
                // the auto-charge setting, and the auto-charge observer goes on from there.
                val selected = when (cardChargeDialog.selectedOption) {
                    0 -> {
                        cardChargeViewModel.loadAutoChargeSetting()
                        ""
                    }
                    1 -> {
                        "credit3d2"
                    }
                    2 -> {
                        "paypay"
                    }
                    else -> {
                        ""
                    }
                }
                // Only options 1 and 2 open the web page, e.g. option 2 sends pay_method=paypay
                // with the amount from the charge view model.
                if (cardChargeDialog.selectedOption == 1 || cardChargeDialog.selectedOption == 2) {
                    cardChargeDialog.dismiss()
                    val url =
                        "${cardListPagesHost}/toppan/charges/new?number=${viewModel.selectedCard.get()?.number}&pin=${viewModel.selectedCard.get()?.pin}&charge_amount=${cardChargeViewModel.amount.get()}&pay_method=${selected}"
                    WebViewActivity.openUrl(this, url)
                }
            }
        }
        // Cleared after every dispatch, so a repeated request does not run the same action again.
        pendingAction = null
    }

    /**
     * Public entry that reloads the card list through the view model.
     */
    fun reloadCards() {
        viewModel.loadCards()
    }

    /**
     * Binding callback for a list row. The item is always treated as a TullysCard and the binding
     * as CardListItemBinding. The position is passed to the balance refresh.
     */
    fun bindCardItem(binding: ViewDataBinding, any: Any, position: Int) {
        val card = any as TullysCard
        val cardBinding = binding as CardListItemBinding
        TextViewUtils.applyUnderline(cardBinding.pinBtn)
        cardBinding.ivCard.clipToOutline = true

        // Main cards get a 1 px bottom margin; other rows keep the margin they had.
        if (card.isMain) {
            (cardBinding.root.layoutParams as RecyclerView.LayoutParams).bottomMargin = 1
        }

        cardBinding.refreshBtn.setDebouncedClickListener {
            analytics.sendEvent("card_refresh")
            viewModel.selectedCard.set(card)
            // Stores the card first, then passes the row position, so the view model knows which
            // card and row to refresh.
            viewModel.refreshBalance(position)
        }
        cardBinding.chargeBtn.setDebouncedClickListener {
            // Only stores code 3 and opens the sheet; the charge itself runs later in
            // handlePendingAction.
            pendingAction = 3
            viewModel.selectedCard.set(card)
            showChargeDialog()
        }
        cardBinding.settingBtn.setDebouncedClickListener {
            analytics.sendEvent("card_list_settings")
            viewModel.selectedCard.set(card)
            // Sets both the view model's card and the activity's field, and the field is the one
            // sent to the settings screen.
            selectedCard = card
            startActivity(
                Intent().setClassName(
                    "jp.co.tullys.app",
                    CardSettingActivity::class.java.name
                ).putExtra("jp.co.sydato.crm.adk.extras.TullysCard", selectedCard)
            )
        }

        //カード設定
        cardBinding.ivCard.setDebouncedClickListener {
            analytics.sendEvent("card_set_card")
            // Tapping the card image opens settings only when the card has a PIN; otherwise the
            // tap does nothing but the analytics event.
            if (!card.pin.isNullOrEmpty()) {
                viewModel.selectedCard.set(card)
                startActivity(
                    Intent().setClassName(
                        "jp.co.tullys.app",
                        CardSettingActivity::class.java.name
                    ).putExtra("jp.co.sydato.crm.adk.extras.TullysCard", card)
                )
            }
        }

        cardBinding.pinBtn.setDebouncedClickListener {
            // Same PIN flow as the stacked cards: after login, code 0 opens PIN input for this
            // card.
            pendingAction = 0
            viewModel.selectedCard.set(card)
            selectedCard = card
            loginViewModel.startLogin()
        }
    }
}
