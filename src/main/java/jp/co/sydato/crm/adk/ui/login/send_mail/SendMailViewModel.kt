/*
 * Backs the mail-sent screen. email is read from the stored login id on every access. verify calls
 * the account service's verify request, shows loading while it runs and raises verified on
 * success.
 */
package jp.co.sydato.crm.adk.ui.login.send_mail

import androidx.databinding.ObservableBoolean
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

/**
 * The mail-sent screen after sign-up: it shows the address signed up with and checks whether the
 * member confirmed it (GET tly/external_member/verify).
 */
class SendMailViewModel(
    private val accountService: AccountService,
    private val apiManager: ApiHistoryCache,
    private val appPreferences: AppPreferences
) : BaseViewModel() {

    /** The address the sign-up mail went to. */
    val email: String
        get() = appPreferences.loginId

    /** True once the verify call accepted the session: the host closes. */
    val verified = ObservableBoolean(false)

    fun verify() {
        // No address or password is sent from here; email only feeds the screen. hasEntry for the
        // verify API is evaluated once per verify call.
        accountService.newVerify()
            .subscribeOnAndObserve()
            // Also around each retry the error handling makes.
            .doOnSubscribe { loading.set(true) }
            .doFinally { loading.set(false) }
            .catchNetworkErrorMaybe(apiManager.hasEntry(AccountService.API_VERIFY), errorState)
            .subscribe { verified.set(true) }
            .addDisposable()
    }
}
