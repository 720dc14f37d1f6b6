/*
 * Screen where the member types a card number and a second code to register a card. Each field is
 * length-checked when it loses focus. Tapping register hands off to CardRegisterViewModel. Once a
 * card is registered the screen finishes. When the view model sets invalidAuth, the screen opens
 * the auth web view and clears the flag again when that returns.
 */
package jp.co.sydato.crm.adk.ui.card.register

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.databinding.CardRegisterActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.LifecycleDisposables
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class CardRegisterActivity : BaseActivity() {
    private val viewModel: CardRegisterViewModel by instance()

    // Registered up front: result launchers must be registered before the activity is started
    private val authLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onAuthResult(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewBinding<CardRegisterActivityBinding>(this, R.layout.card_register_activity).let { binding ->
            binding.setActivity(this)
            binding.setViewModel(viewModel)
            bindViewModel()

            // The expiry field is checked by onSecurityCodeFocusChange and expects 4 characters.
            binding.cardNumberInput.setOnFocusChangeListener { _, hasFocus -> onCardNumberFocusChange(binding, hasFocus) }
            binding.expiryInput.setOnFocusChangeListener { _, hasFocus -> onSecurityCodeFocusChange(binding, hasFocus) }
        }
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreen("1202")
    }

    private fun bindViewModel() {
        LifecycleDisposables.add(viewModel.registeredCard.observeNullableValue(true)
                .subscribe { onCardRegistered(it) }, this)

        // Only true values launch the web view.
        LifecycleDisposables.add(viewModel.invalidAuth.observeBoolean()
                .filter { it }
                .subscribe { launchWebView(it) }, this)

        observeDialog(viewModel)
        subscribeWithErrorDialog(viewModel)
        subscribeLoading(viewModel)
    }

    private fun onCardRegistered(it: TullysCard) {
        // Closes the screen whatever card comes back.
        finish()
    }

    private fun launchWebView(it: Boolean) {
        // Resets the flag before launching. The ObservableBoolean only notifies on change, so this
        // lets a later auth failure open the web view again.
        viewModel.invalidAuth.set(false)
        authLauncher.launch(WebViewActivity.createAuthIntent(this))
    }

    private fun onAuthResult(it: ActivityResult) {
        // The result itself is not read, and nothing is resubmitted here. The member has to tap
        // register again.
        viewModel.invalidAuth.set(false)
    }

    private fun onCardNumberFocusChange(binding: CardRegisterActivityBinding, hasFocus: Boolean) {
        if (!hasFocus) {
            // The message is always set but only shows while error is enabled. A length from 1 to
            // 15 shows it: 12 digits shows the error and hides the label. An empty field or 16 or
            // more digits shows no error, and the label stays visible.
            binding.cardNumberLayout.error = "16桁の数字になります"
            binding.cardNumberLayout.isErrorEnabled = binding.cardNumberInput.length() in 1..15

            if (binding.cardNumberInput.length() in 1..15) {
                // The label is hidden exactly when the error is shown, and shown otherwise.
                binding.cardNumberLabel.visibility = View.GONE
            } else {
                binding.cardNumberLabel.visibility = View.VISIBLE
            }
        }
    }

    private fun onSecurityCodeFocusChange(binding: CardRegisterActivityBinding, hasFocus: Boolean) {
        if (!hasFocus) {
            binding.expiryLayout.error = "4桁の数字になります"
            // Same rule with 1 to 3 characters: 2 characters shows the error and hides the label,
            // while 0 or 4 leaves it off and the label visible.
            binding.expiryLayout.isErrorEnabled = binding.expiryInput.length() in 1..3

            if (binding.expiryInput.length() in 1..3) {
                binding.expiryLabel.visibility = View.GONE
            } else {
                binding.expiryLabel.visibility = View.VISIBLE
            }
        }
    }

    fun onRegisterClicked() {
        analytics.logEvent("card_list_register_register")
        viewModel.submit()
    }
}
