/*
 * Shows the address the sign-up mail went to and lets the member confirm it. Both the button and
 * the notice call onVerifyClick, which asks the view model to verify, and a true verified closes
 * the screen. Dialogs, errors and loading of the view model are shown through the shared helpers.
 */
package jp.co.sydato.crm.adk.ui.login.send_mail

import android.os.Bundle
import jp.co.sydato.crm.adk.databinding.SendMailActivityBinding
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
 * The sign-up mail was sent. The binding wires the back icon to [onBackPressed] and the notice to
 * [onVerifyClick]; the verify button is wired here.
 */
class SendMailActivity : BaseActivity() {
    private val viewModel: SendMailViewModel by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewBinding<SendMailActivityBinding>(this, R.layout.send_mail_activity).let { binding ->
            binding.setActivity(this)
            binding.setViewModel(viewModel)
            // Read once here from the preferences, so the text does not follow later changes of
            // the stored login id.
            binding.emailText.text = viewModel.email
            binding.submitButton.setOnClickListener { onVerifyClick() }
        }
        bindViewModel()
    }

    private fun bindViewModel() {
        // Only a true value closes the screen; a failed verify leaves it open for another try.
        LifecycleDisposables.add(viewModel.verified.observeBoolean()
                .filter { it }
                .subscribe { finish() }, this)

        observeDialog(viewModel)
        subscribeWithErrorDialog(viewModel)
        subscribeLoading(viewModel)
    }

    /** The member confirmed the mail: check the account before closing. */
    fun onVerifyClick() {
        viewModel.verify()
    }
}
