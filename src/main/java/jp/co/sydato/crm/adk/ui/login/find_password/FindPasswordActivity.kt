/*
 * Hosts the password-reset form. The send button calls the view model's resetPassword. When its
 * sent flag turns true, the activity clears the flag, shows a long toast and closes. Dialogs,
 * errors and the loading state of the view model are shown through the shared helpers that
 * bindViewModel wires, which onCreate calls once the binding is set up.
 */
package jp.co.sydato.crm.adk.ui.login.find_password

import android.os.Bundle
import android.widget.Toast
import jp.co.sydato.crm.adk.databinding.FindPasswordActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.ui.lifecycle.LifecycleDisposables
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.subscribeLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorDialog
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * Password reset by email. The binding wires the back icon to [onBackPressed]; the send button is
 * wired here.
 */
class FindPasswordActivity : BaseActivity() {
    private val viewModel: FindPasswordViewModel by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewBinding<FindPasswordActivityBinding>(this, R.layout.find_password_activity).let { binding ->
            binding.setActivity(this)
            binding.setViewModel(viewModel)
            // An unset or empty address makes resetPassword return before any request, so a tap
            // then changes nothing on screen.
            binding.submitButton.setOnClickListener { viewModel.resetPassword() }
        }
        bindViewModel()
    }

    private fun bindViewModel() {
        LifecycleDisposables.add(viewModel.sent.observeBoolean()
                .filter { it }
                .subscribe { onSent() }, this)

        observeDialog(viewModel)
        subscribeWithErrorDialog(viewModel)
        subscribeLoading(viewModel)
    }

    private fun onSent() {
        // Set back to false before closing, so the filter in bindViewModel sees a fresh true if
        // the flag is raised again.
        viewModel.sent.set(false)
        Toast.makeText(this, R.string.find_password_sent, Toast.LENGTH_LONG).show()
        finish()
    }
}
