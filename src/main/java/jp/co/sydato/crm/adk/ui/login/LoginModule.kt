/*
 * Registers Kodein bindings for the password-recovery, registration and send-mail view models,
 * pairing each with its own activity type through the viewModel helper.
 */
package jp.co.sydato.crm.adk.ui.login

import jp.co.sydato.crm.adk.di.viewModel
import jp.co.sydato.crm.adk.ui.login.find_password.FindPasswordActivity
import jp.co.sydato.crm.adk.ui.login.find_password.FindPasswordViewModel
import jp.co.sydato.crm.adk.ui.login.register.RegisterActivity
import jp.co.sydato.crm.adk.ui.login.register.RegisterViewModel
import jp.co.sydato.crm.adk.ui.login.send_mail.SendMailActivity
import jp.co.sydato.crm.adk.ui.login.send_mail.SendMailViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

internal val loginModule = Kodein.Module {
    bind<FindPasswordViewModel>() with viewModel<FindPasswordActivity, FindPasswordViewModel> {
        // Kodein resolves each instance() from the type of the matching constructor parameter, so
        // every such type must be bound in the container that imports this module, or retrieval
        // fails at runtime.
        FindPasswordViewModel(instance(), instance())
    }
    bind<RegisterViewModel>() with viewModel<RegisterActivity, RegisterViewModel> {
        RegisterViewModel(instance(), instance(), instance())
    }
    bind<SendMailViewModel>() with viewModel<SendMailActivity, SendMailViewModel> {
        SendMailViewModel(instance(), instance(), instance())
    }
}
