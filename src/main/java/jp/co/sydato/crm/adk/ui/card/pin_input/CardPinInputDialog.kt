/*
 * Shows a sheet that registers a card once the member is logged in. Submitting saves the pin as
 * pending text and starts a login on the shared LoginViewModel. That view model then either asks
 * for authentication, reports a network error or raises registerRequested, which starts the card
 * registration on CardPinInputViewModel. When the registered card is published, the sheet closes
 * and tells the card screen that opened it to reload its cards.
 */
package jp.co.sydato.crm.adk.ui.card.pin_input

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.data.service.NetworkError
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.CardPinInputDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.ui.card.list.CardListActivity
import jp.co.sydato.crm.adk.ui.card.main_setting.CardMainActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeHandledValues
import jp.co.sydato.crm.adk.ui.databinding.observeNetworkErrors
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.lifecycle.LifecycleDisposables
import jp.co.sydato.crm.adk.ui.login.LoginViewModel
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.showNetworkError
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.bindProcessing
import jp.co.sydato.crm.adk.util.bindLoading
import jp.co.sydato.crm.adk.util.getPendingText
import jp.co.sydato.crm.adk.util.setPendingText
import jp.co.sydato.crm.adk.util.subscribeWithErrorHandling
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class CardPinInputDialog : BaseDialogFragment() {
    private val viewModel: CardPinInputViewModel by instance()
    private val loginViewModel: LoginViewModel by instance()

    lateinit var authLauncher: ActivityResultLauncher<Intent>

    companion object {
        fun newInstance(authLauncher: ActivityResultLauncher<Intent>): CardPinInputDialog {
            return CardPinInputDialog().apply {
                this.authLauncher = authLauncher
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.card_pin_input_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments or no "number" key, the card number is set to null.
        viewModel.cardNumber.set(arguments?.getString("number"))
        // Refills the pin from the pending text that onSubmitClicked saved, so it comes back when
        // the sheet's view is created again.
        viewModel.pin.set(context?.getPendingText())

        // The double-bang calls throw if the fragment has no dialog window. The decor view is made
        // transparent so the layout draws its own background.
        dialog!!.window!!.let { window ->
            window.decorView.setBackgroundColor(Color.TRANSPARENT)
        }

        DataBindingUtil.bind<CardPinInputDialogBinding>(view)!!.let { binding ->
            binding.setPinInputViewModel(this)
            binding.setPinInputActions(viewModel)
        }

        bindObservers()
    }

    private fun bindObservers() {
        // Each subscription is handed to LifecycleDisposables with this fragment as owner.
        LifecycleDisposables.add(viewModel.registeredCard.observeNullableValue(true)
                .subscribe { onCardRegistered(it) }, this)

        // Only true values reach handleAuthRequired. A false reset is ignored.
        LifecycleDisposables.add(loginViewModel.authRequired.observeBoolean()
                .filter { it }
                .subscribe { handleAuthRequired(it) }, this)

        LifecycleDisposables.add(loginViewModel.errorEvent.observeNetworkErrors()
                .subscribe { onNetworkError(it) }, this)

        LifecycleDisposables.add(loginViewModel.registerRequested.observeHandledValues(true)
                .subscribe { onRegisterRequested() }, this)

        // Both view models drive the loading indicator and error handling, but only the login view
        // model also drives bindProcessing.
        bindLoading(viewModel)
        subscribeWithErrorHandling(viewModel)
        bindProcessing(loginViewModel)
        bindLoading(loginViewModel)
        subscribeWithErrorHandling(loginViewModel)
    }

    private fun handleAuthRequired(it: Boolean) {
        // Resets the flag first. An ObservableBoolean only notifies when its value changes, so
        // without the reset a later auth request would not fire.
        loginViewModel.authRequired.set(false)

        // Any other host activity does nothing here.
        when (val activity = requireActivity()) {
            is CardMainActivity, is CardListActivity -> {
                // A dialog recreated by the system has no launcher, so it closes instead.
                if (::authLauncher.isInitialized) {
                    authLauncher.launch(WebViewActivity.createAuthIntent(activity))
                } else {
                    dismiss()
                }
            }
            is MainActivity -> {
                activity.launchAuthentication()
            }
        }
    }

    private fun onCardRegistered(it: TullysCard) {
        // Dismisses first, then asks the host card screen to reload. Any other host only sees the
        // sheet close.
        dismiss()

        when (val activity = requireActivity()) {
            is CardMainActivity -> {
                activity.refreshCards()
            }
            is CardListActivity -> {
                activity.reloadCards()
            }
        }
    }

    private fun onNetworkError(it: NetworkError) {
        // Without a context, the error is dropped. The retry action runs the login again with its
        // default loading behaviour.
        context?.let { context ->
            context.showNetworkError(it) { retryLogin() }
        }
    }

    private fun retryLogin() {
        loginViewModel.startLogin()
    }

    /**
     * The host's launcher calls this when the auth web view returns: login resumes quietly on this
     * sheet's own view model, so the registration goes on once the member is signed in.
     */
    fun resumeLogin() {
        loginViewModel.startLogin(showLoading = false)
    }

    private fun onRegisterRequested() {
        viewModel.registerCard()
    }

    fun onCloseClicked() {
        analytics.logEvent("dialog_card_pin_input_close")
        dismiss()
    }

    fun onSubmitClicked() {
        analytics.logEvent("dialog_card_pin_input")
        // The template turns a null pin into the text "null".
        context?.setPendingText("${viewModel.pin.get()}")
        // Only starts the login. The card is registered later, when the login view model raises
        // registerRequested.
        loginViewModel.startLogin()
    }
}
