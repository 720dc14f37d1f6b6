/*
 * Hosts the email sign-up form. The register button calls the view model's signup. Once registered
 * turns true, the activity clears it, opens the mail-sent screen and finishes, so back from there
 * does not return to this form. The view model's dialogs, errors and loading are shown by the
 * shared helpers wired in bindViewModel.
 */
package jp.co.sydato.crm.adk.ui.login.register

import android.content.Intent
import android.os.Bundle
import jp.co.sydato.crm.adk.databinding.RegisterActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.LifecycleDisposables
import jp.co.sydato.crm.adk.ui.login.send_mail.SendMailActivity
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * Email sign-up. The binding wires the back icon to [onBackPressed] and the login link to
 * [onLoginClicked]; the register button is wired here.
 */
class RegisterActivity : BaseActivity() {
    private val viewModel: RegisterViewModel by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewBinding<RegisterActivityBinding>(this, R.layout.register_activity).let { binding ->
            binding.setActivity(this)
            binding.setViewModel(viewModel)
            // signup itself only checks that email and password are non-empty; it never reads
            // checked.
            binding.registerButton.setOnClickListener { viewModel.signup() }
        }
        bindViewModel()
    }

    private fun bindViewModel() {
        LifecycleDisposables.add(viewModel.registered.observeBoolean()
                .filter { it }
                .subscribe { onRegistered() }, this)

        observeDialog(viewModel)
        subscribeWithErrorDialog(viewModel)
        subscribeLoading(viewModel)
    }

    private fun onRegistered() {
        // Reset before leaving so one true value leads to only one mail-sent screen.
        viewModel.registered.set(false)
        startActivity(Intent(this, SendMailActivity::class.java))
        finish()
    }

    /** The member already has an account: back to the login this screen was opened from. */
    fun onLoginClicked() {
        finish()
    }
}
