/*
 * Sends the email sign-up with the address and password from the form. On success it stores the
 * address as the login id and raises registered, which the activity turns into the mail-sent
 * screen. Loading is shown while the request runs, and network errors go to errorState.
 */
package jp.co.sydato.crm.adk.ui.login.register

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

/**
 * The email sign-up form (POST auth/signup). The binding edits [email], [password] and [checked]
 * (the terms box, which enables the register button).
 */
class RegisterViewModel(
    private val accountService: AccountService,
    private val apiManager: ApiHistoryCache,
    private val appPreferences: AppPreferences
) : BaseViewModel() {
    val email = ObservableField<String>()
    val password = ObservableField<String>()
    val checked = ObservableBoolean(false)

    /** True once the sign-up was accepted: the host shows the mail-sent screen. */
    val registered = ObservableBoolean(false)

    fun signup() {
        // Both fields must be filled, otherwise no request is sent.
        val loginId = email.get()?.takeIf { it.isNotEmpty() } ?: return
        val pass = password.get()?.takeIf { it.isNotEmpty() } ?: return
        // hasEntry for the sign-up API is evaluated once per signup call, when the chain is built.
        accountService.signup(loginId, pass)
            .subscribeOnAndObserve()
            // Also around each retry the error handling makes.
            .doOnSubscribe { loading.set(true) }
            .doFinally { loading.set(false) }
            .catchNetworkErrorMaybe(apiManager.hasEntry(AccountService.API_SIGN_UP), errorState)
            .subscribe {
                // Kept for the mail-sent screen, which shows the address.
                appPreferences.loginId = loginId
                // Raised only after the address is stored, because the mail-sent screen opened on
                // this flag reads loginId back from the preferences.
                registered.set(true)
            }
            .addDisposable()
    }
}
