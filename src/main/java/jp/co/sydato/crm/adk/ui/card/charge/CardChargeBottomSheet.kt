/*
 * Shows a bottom sheet where the user picks a charge amount and a payment method for a card passed
 * in its arguments, then opens a web charge page or an auto-charge screen. onViewCreated stores
 * that card in the auto-charge view model, subscribes to both view models and fills the
 * payment-method list, while the layout calls the public methods through its binding variables.
 * Most actions call requestLogin on the login view model first, and the sheet reacts to that
 * model's events by building a URL from card number, pin, amount and pay method, opening it and
 * dismissing itself. selectedOption and paymentMethod are the state shared between these
 * callbacks.
 */
package jp.co.sydato.crm.adk.ui.card.charge

import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.Serializable
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.LayoutChargeMethodItemBinding
import jp.co.sydato.crm.adk.databinding.CardChargeBottomSheetBinding
import jp.co.sydato.crm.adk.ui.BaseBottomSheet
import jp.co.sydato.crm.adk.ui.adapter.BindingItemViewBinder
import jp.co.sydato.crm.adk.ui.card.auto_charge.CardAutoChargeActivity
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.CardAutoChargeSettingActivity
import jp.co.sydato.crm.adk.ui.card.list.CardListActivity
import jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeFlagged
import jp.co.sydato.crm.adk.ui.databinding.observeHandledValues
import jp.co.sydato.crm.adk.ui.databinding.observeInt
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.lifecycle.disposeWith
import jp.co.sydato.crm.adk.ui.login.LoginViewModel
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.order.OrderConfirmActivity
import jp.co.sydato.crm.adk.ui.showNetworkError
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.applyUnderline
import jp.co.sydato.crm.adk.util.bindLoading
import jp.co.sydato.crm.adk.util.bindProcessing
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.sydato.crm.adk.util.subscribeWithErrorHandling
import jp.co.tullys.app.R
import me.drakeet.multitype.MultiTypeAdapter
import org.kodein.di.generic.instance

/**
 * The host of the charge pages this file opens; a setting, so a run can point the app
 * at another server.
 */
var chargePagesHost = "https://api.app.example"

class CardChargeBottomSheet : BaseBottomSheet() {

    companion object {}

    /**
     * Assigned in onCreateView; because it is lateinit, any access before that throws.
     */
    lateinit var binding: CardChargeBottomSheetBinding

    /**
     * Both view models are resolved lazily through Kodein instance() delegates, so the first use
     * happens after injection is available.
     */
    private val viewModel: CardAutoChargeViewModel by instance()
    private val loginViewModel: LoginViewModel by instance()

    /**
     * Created in setupRecyclerView with one row for every PaymentMethod value.
     */
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Pending action read by launchSelectedPayment: 0 means auto-charge settings, 1 and 2 mean
     * fixed pay_method pages, and null means nothing pending; only this class writes it.
     */
    var selectedOption: Int? = null
        private set

    /**
     * The method tapped in the list; bindItem compares rows against it by identity, and
     * confirmPaymentMethod hands it to login.
     */
    val paymentMethod: ObservableField<PaymentMethod> = ObservableField<PaymentMethod>()

    // The result of the web view is not used
    private val webViewLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ActivityResultCallback { result -> },
        )

    /**
     * Every subscription here is tied to the sheet's lifecycle through disposeWith(this).
     */
    private fun bindObservers() {
        loginViewModel.webViewRequested.observeBoolean()
            .filter { it }
            .subscribe {
                // The flag is reset before anything else so the filter does not keep reacting to
                // the same request; with any host other than the four activities checked below,
                // the request is consumed and no web view opens.
                loginViewModel.webViewRequested.set(false)
                val activity = requireActivity()
                if (
                activity is CardSettingActivity ||
                activity is CardListActivity ||
                activity is MainActivity ||
                activity is OrderConfirmActivity
                )
                    webViewLauncher.launch(WebViewActivity.createAuthIntent(requireActivity()))
            }
            .disposeWith(this)

        loginViewModel.errorEvent.observeFlagged()
            .subscribe { networkError ->
                context?.let { ctx ->
                    ctx.showNetworkError(networkError) {
                        // The retry action of the error dialog starts login again.
                        loginViewModel.requestLogin()
                    }
                }
            }
            .disposeWith(this)

        // The sheet is dismissed before the page opens; only the path segment depends on the enum
        // constant compared by identity. If no card is set, number and pin appear in the query as
        // the text null.
        loginViewModel.selectedPaymentMethod.observeFlagged()
            .subscribe { paymentMethod ->
                clearSelection()
                val baseUrl: String
                baseUrl =
                    if (paymentMethod === PaymentMethod.AmazonPay) {
                        "${chargePagesHost}/amazon_pay/charges/new?number=${viewModel.selectedCard.get()?.number}&pin=${viewModel.selectedCard.get()?.pin}&charge_amount=${viewModel.amount.get()}&pay_method=${paymentMethod.payMethodParam}"
                    } else {
                        "${chargePagesHost}/toppan/charges/new?number=${viewModel.selectedCard.get()?.number}&pin=${viewModel.selectedCard.get()?.pin}&charge_amount=${viewModel.amount.get()}&pay_method=${paymentMethod.payMethodParam}"
                    }
                WebViewActivity.openUrl(requireContext(), baseUrl)
            }
            .disposeWith(this)

        // A payment request from login runs launchSelectedPayment, which acts on selectedOption.
        loginViewModel.paymentRequested.observeHandledValues(true)
            .subscribe { launchSelectedPayment() }
            .disposeWith(this)

        // The detail value itself is unused; isChargeEnabled alone picks the screen, and the card
        // goes along under the same extra key that onViewCreated reads from the arguments.
        viewModel.autoChargeDetail.observeNullableValue(true)
            .subscribe { detail ->
                val intent =
                    if (viewModel.isChargeEnabled()) {
                        Intent().setClassName(
                            "jp.co.tullys.app",
                            CardAutoChargeActivity::class.java.getName(),
                        )
                    } else {
                        Intent().setClassName(
                            "jp.co.tullys.app",
                            CardAutoChargeSettingActivity::class.java.getName(),
                        )
                    }

                startActivity(
                    intent.putExtra("jp.co.sydato.crm.adk.extras.TullysCard", viewModel.selectedCard.get() as Serializable?)
                )
                clearSelection()
            }
            .disposeWith(this)

        // Highlights the amount button matching the current amount: 3000 makes only tv3000
        // selected and bold, while an amount outside the five presets leaves all of them normal.
        viewModel.amount.observeInt()
            .subscribe { amount ->
                setSelectedState(binding.tv10000, amount == 10000)
                setSelectedState(binding.tv5000, amount == 5000)
                setSelectedState(binding.tv3000, amount == 3000)
                setSelectedState(binding.tv2000, amount == 2000)
                setSelectedState(binding.tv1000, amount == 1000)
            }
            .disposeWith(this)

        // Any change of method rebinds every row, so the old row goes inactive and the new one
        // becomes active.
        paymentMethod.observeNullableValue(true)
            .subscribe { adapter.notifyDataSetChanged() }
            .disposeWith(this)

        // Loading, processing and error handling are bound for both view models; an error in
        // viewModel retries with loadAutoChargeSetting.
        bindLoading(loginViewModel)
        subscribeWithErrorHandling(loginViewModel)
        bindProcessing(loginViewModel)
        bindLoading(viewModel)
        bindProcessing(viewModel)

        subscribeWithErrorHandling(viewModel) { viewModel.loadAutoChargeSetting() }
    }

    /**
     * Rows are bound by bindItem, which reads paymentMethod to decide how each one is drawn.
     */
    private fun setupRecyclerView() {
        adapter = MultiTypeAdapter()
        adapter.register(
            PaymentMethod::class.java,
            BindingItemViewBinder<PaymentMethod, LayoutChargeMethodItemBinding>(R.layout.layout_charge_method_item, ::bindItem),
        )
        adapter.setItems(PaymentMethod.values().toList())
        binding.historyList.adapter = adapter
    }

    /**
     * Selection state and bold type change together, so a selected amount looks the same as a
     * selected payment row.
     */
    private fun setSelectedState(selectedText: TextView, isSelected: Boolean) {
        selectedText.setSelected(isSelected)
        selectedText.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view is inflated without attaching it to the container, since the dialog attaches it
        // itself.
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.card_charge_bottom_sheet,
                container,
                false,
            )
        // Lets the layout call this sheet's public methods.
        binding.cardChargeModel = this

        return binding.root
    }

    /**
     * The dialog must exist and be a BottomSheetDialog; the !! operators throw otherwise.
     */
    override fun onStart() {
        super.onStart()

        // 시트 내부 컨텐츠 높이만큼만 다이얼로그 높이 지정하기
        val dialog = dialog as BottomSheetDialog?
        val sheet = dialog!!.delegate.findViewById<View>(R.id.design_bottom_sheet)
        // The sheet takes its content's height instead of a fixed height.
        sheet!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val view = this.view!!
        // Posting waits for a layout pass so measuredHeight holds the real content height; using
        // it as peek height shows the whole sheet at once.
        view.post {
            val parent = view.getParent() as View?
            val params = parent!!.layoutParams as CoordinatorLayout.LayoutParams?
            val behavior: BottomSheetBehavior<*> = params!!.behavior as BottomSheetBehavior<*>
            behavior.setPeekHeight(view.measuredHeight)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvAgreement.applyUnderline()
        binding.autoChargeBtn.applyUnderline()

        // Layout actions such as amount handling are routed to the auto-charge view model.
        binding.cardChargeHandler = viewModel
        val arguments = getArguments()
        var selectedCard: TullysCard? = null
        if (arguments != null) {
            // API 33 and above use the typed getSerializable; older versions cast safely, so a
            // value of another type becomes null.
            selectedCard =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        arguments.getSerializable(
                            "jp.co.sydato.crm.adk.extras.TullysCard",
                            TullysCard::class.java,
                        )
                    } else {
                        arguments.getSerializable("jp.co.sydato.crm.adk.extras.TullysCard") as? TullysCard
                    }
        }

        // Without a card in the arguments, whatever card the view model already holds is kept.
        selectedCard?.let {
            viewModel.selectedCard.set(it)
        }

        // Observers use binding, so they must be set up after onCreateView has run.
        bindObservers()
        setupRecyclerView()
    }

    override fun getTheme(): Int {
        return R.style.RoundCornerBottomSheetDialog
    }

    /**
     * Every caller closes the sheet as well as clearing the pending option.
     */
    fun clearSelection() {
        selectedOption = null
        dismiss()
    }

    /**
     * Only the five preset amounts log an event; any other amount is still stored.
     */
    fun selectChargeAmount(money: Int) {
        when (money) {
            1000 -> analytics.logEvent("card_charge_1000")
            2000 -> analytics.logEvent("card_charge_2000")
            3000 -> analytics.logEvent("card_charge_3000")
            5000 -> analytics.logEvent("card_charge_5000")
            10000 -> analytics.logEvent("card_charge_10000")
        }

        viewModel.setAmount(money)
    }

    fun onCloseClicked() {
        analytics.logEvent("card_charge_close")
        dismiss()
    }

    /**
     * Works in two steps: first 0 starts loadAutoChargeSetting and clears the option, 1 and 2 are
     * kept, and anything else becomes null; then 1 or 2 dismisses the sheet and opens its page.
     * For example, an option of 2 opens the charge page with the second fixed pay_method and
     * leaves the option null.
     */
    fun launchSelectedPayment() {

        selectedOption = when (selectedOption) {
            0 -> {
                viewModel.loadAutoChargeSetting()
                null
            }

            1 -> 1
            2 -> 2
            else -> null
        }

        when (selectedOption) {
            1 -> {
                clearSelection()

                WebViewActivity.openUrl(
                    requireContext(),
                    "${chargePagesHost}/toppan/charges/new?number=${viewModel.selectedCard.get()?.number}&pin=${viewModel.selectedCard.get()?.pin}&charge_amount=${viewModel.amount.get()}&pay_method=credit3d2",
                )
                selectedOption = null
            }

            2 -> {
                clearSelection()

                WebViewActivity.openUrl(
                    requireContext(),
                    "${chargePagesHost}/toppan/charges/new?number=${viewModel.selectedCard.get()?.number}&pin=${viewModel.selectedCard.get()?.pin}&charge_amount=${viewModel.amount.get()}&pay_method=paypay",
                )
                selectedOption = null
            }
        }
    }

    fun openTermsOfService() {
        analytics.logEvent("card_charge_terms_of_service")
        WebViewActivity.openUrl(
            requireContext(),
            "https://terms.example/manualupload/web/online_terms.html",
        )
    }

    /**
     * Tapping a row logs that method's event and stores it in paymentMethod, which makes the
     * observer rebind every row.
     */
    fun bindItem(itemBinding: ViewDataBinding, data: Any, position: Int) {
        val binding = itemBinding as LayoutChargeMethodItemBinding
        val paymentMethod = data as PaymentMethod
        val isSelected = paymentMethod === this.paymentMethod.get()

        binding.rootLayout.setSelected(isSelected)
        binding.iconImage.setImageResource(
            if (isSelected) paymentMethod.imageResActive
            else paymentMethod.imageResInactive,
        )
        binding.balanceText.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        binding.root.setDebouncedClickListener {
            analytics.logEvent(paymentMethod.eventName)
            this@CardChargeBottomSheet.paymentMethod.set(paymentMethod)
        }
    }

    /**
     * Marks option 0 before login, so a later payment request loads the auto-charge setting, whose
     * detail update opens one of the auto-charge screens.
     */
    fun openAutoChargeSettings() {
        analytics.logEvent("card_charge_auto_charge_settings")
        selectedOption = 0
        loginViewModel.requestLogin()
    }

    /**
     * Nothing happens when no method is selected; otherwise login runs with that method, and its
     * selectedPaymentMethod event opens the charge page.
     */
    fun confirmPaymentMethod() {
        val selectedMethod = paymentMethod.get() ?: return
        loginViewModel.requestLogin(selectedMethod)
    }
}
