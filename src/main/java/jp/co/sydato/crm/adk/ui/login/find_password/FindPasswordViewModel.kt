/*
 * Sends the password-reset request for the address in text and raises sent when the request
 * succeeds. The activity watches sent to confirm and close.
 */
package jp.co.sydato.crm.adk.ui.login.find_password

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

/**
 * The password reset form (POST auth/reset): [text] is the email address the binding edits.
 */
class FindPasswordViewModel(
    private val accountService: AccountService,
    private val apiManager: ApiHistoryCache
) : BaseViewModel() {
    val text = ObservableField<String>()

    /** True once the reset mail was requested. */
    val sent = ObservableBoolean(false)

    fun resetPassword() {
        // A null or empty text returns at once: no request is made, loading is not shown and sent
        // stays false.
        val email = text.get()?.takeIf { it.isNotEmpty() } ?: return
        // The result of apiManager.hasEntry for the reset API is computed once, when resetPassword
        // builds the chain. It is not read again on a retry.
        accountService.resetPassword(email)
            .subscribeOnAndObserve()
            // Also around each retry the error handling makes.
            .doOnSubscribe { loading.set(true) }
            .doFinally { loading.set(false) }
            .catchNetworkErrorMaybe(apiManager.hasEntry(AccountService.API_RESET_PASSWORD), errorState)
            .subscribe { sent.set(true) }
            .addDisposable()
    }
}
