/*
 * Wraps the verify call in entry points that differ only in which events and flags they raise.
 * login, startLogin and requestLogin run through verify, which clears loading, records loginState
 * and then does one of three things: it runs the signed-in block with the verify answer, runs the
 * signed-out block on a 403 or 404, or posts any other failure to the reference its caller gave.
 * initialize has its own chain, where a 403/404 completes quietly and other errors go through
 * catchNetworkErrorMaybe to errorState.
 */
package jp.co.sydato.crm.adk.ui.login

import androidx.databinding.ObservableBoolean
import io.reactivex.Observable
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.data.service.AuthVerifyResponse
import jp.co.sydato.crm.adk.data.service.HttpError
import jp.co.sydato.crm.adk.data.service.NetworkError
import jp.co.sydato.crm.adk.data.service.NetworkException
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.Event
import jp.co.sydato.crm.adk.ui.card.charge.PaymentMethod
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.ui.databinding.ObservableReference
import jp.co.sydato.crm.adk.ui.databinding.createEmptyReference
import jp.co.sydato.crm.adk.ui.databinding.setReferenceValue
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

/**
 * The member's web login as the screens see it. Every entry point checks the session with the
 * verify call; a verified session raises the event its caller waits for (the pending action runs
 * from there), a 403/404 means the member has to sign in through the auth web view
 * (WebViewActivity.createAuthIntent), which the host opens when the matching flag turns true and
 * resets before opening. Each entry point has its own events, because each host observes only its
 * own: [login] (card tab, card settings), [startLogin] (card list, PIN input), [requestLogin]
 * (charge sheet), [initialize] (card issue).
 */
class LoginViewModel(
    private val accountService: AccountService,
    private val apiManager: ApiHistoryCache,
    private val appPreferences: AppPreferences
) : BaseViewModel() {

    /**
     * True once a check verified the session, false once one found it gone. The session itself is
     * cleared by the verify call (QG user id and [AppPreferences.logout]).
     */
    val loginState = ObservableBoolean(false)

    /** Each verified [login]; its content is the verify answer. */
    val loginSucceeded = createEmptyReference<Event<AuthVerifyResponse>>()

    /** Each verified [login], for the action waiting on it. */
    val loggedIn = createEmptyReference<Event<Unit>>()

    /** A forced [login] found no session: the host opens the auth web view. */
    val authRequired = ObservableBoolean(false)

    /** A user's [login] found no session: the card tab hands over to the login entry. */
    val loginPrompt = ObservableBoolean(false)

    /** Errors of [login]; [startLogin] and [requestLogin] post theirs to [errorEvent]. */
    val networkError = createEmptyReference<Event<NetworkError>>()

    /** Each verified [startLogin], for the host's pending action. */
    val pendingActionRequests = createEmptyReference<Event<Unit>>()

    /** Each verified [startLogin], for the card registration waiting on it. */
    val registerRequested = createEmptyReference<Event<Unit>>()

    /** [startLogin] found no session: the host opens the auth web view. */
    val authRequest = Flag()

    /** Each verified [requestLogin] without a payment method. */
    val paymentRequested = createEmptyReference<Event<Unit>>()

    /** Each verified [requestLogin] with a payment method: the method to pay with. */
    val selectedPaymentMethod = createEmptyReference<Event<PaymentMethod>>()

    /** [requestLogin] found no session: the host opens the auth web view. */
    val webViewRequested = ObservableBoolean(false)

    /** The settings drawer shows the pause item while true and the resume item while false. */
    val pauseButtonClickable = ObservableBoolean(true)

    /**
     * Exposed through sessionVerified(), which returns this same field.
     */
    private val sessionVerified = createEmptyReference<Event<Unit>>()

    /** One event each time [initialize] finds the session verified. */
    fun sessionVerified(): ObservableReference<Event<Unit>> = sessionVerified

    /**
     * BaseViewModel's loading, which each entry point sets while its verify call runs.
     */
    fun isLoading(): ObservableBoolean = loading

    /**
     * Checks the session. A quiet check ([showLoading] false) or one that is not [force]d only
     * records the state; a user's check that finds no session asks for sign-in.
     */
    fun login(showLoading: Boolean = true, force: Boolean = true) {
        // Example: login() with no session sets authRequired and loginPrompt, while
        // login(showLoading = false) or login(force = false) only sets loginState to false. A
        // verified session always posts loginSucceeded and loggedIn.
        verify(showLoading, networkError, onSignedOut = {
            if (showLoading && force) {
                // ObservableBoolean notifies only on a change, so while a flag is still true a
                // second signed-out check raises nothing; hence the host's reset.
                authRequired.set(true)
                loginPrompt.set(true)
            }
        }) {
            // Posted before loggedIn, and field notification is synchronous, so an observer of the
            // answer has it before the waiting action runs.
            setReferenceValue(loginSucceeded, it)
            setReferenceValue(loggedIn, Unit)
        }
    }

    /**
     * Checks the session before a pending action; a quiet check (after the auth web view returned)
     * asks for sign-in no more.
     */
    fun startLogin(showLoading: Boolean = true) {
        // Unlike login, failures here go to the shared errorEvent.
        verify(showLoading, errorEvent, onSignedOut = {
            if (showLoading) {
                // authRequest is a Flag, which the host can reset through value; authRequired is
                // raised as well.
                authRequest.set(true)
                authRequired.set(true)
            }
        }) {
            // Both events are posted on every verified check, whether or not anyone waits on them.
            setReferenceValue(pendingActionRequests, Unit)
            setReferenceValue(registerRequested, Unit)
        }
    }

    /**
     * Checks the session before a payment: with [paymentMethod], the charge page of that method
     * opens; without, the payment the host has chosen.
     */
    fun requestLogin(paymentMethod: PaymentMethod? = null) {
        // Always shows loading and always asks for the web view when signed out; there is no quiet
        // form.
        verify(true, errorEvent, onSignedOut = { webViewRequested.set(true) }) {
            // Example: requestLogin(method) posts only selectedPaymentMethod, and requestLogin()
            // posts only paymentRequested.
            if (paymentMethod != null) {
                setReferenceValue(selectedPaymentMethod, paymentMethod)
            } else {
                setReferenceValue(paymentRequested, Unit)
            }
        }
    }

    /**
     * Checks the session when a screen opens. Its errors go to [errorState] with a retry; with
     * [checkSignIn], a missing session asks for sign-in.
     */
    fun initialize(checkSignIn: Boolean = true) {
        // Set before the call and cleared on each way out: signed out, other error or success.
        loading.set(true)
        accountService.newVerify()
            .subscribeOnAndObserve()
            .onErrorResumeNext { e: Throwable ->
                if (!e.isSignedOut()) return@onErrorResumeNext Observable.error(e)
                // A 403/404 becomes an empty completion, so it never reaches errorState or its
                // retry; other errors pass on unchanged.
                loading.set(false)
                loginState.set(false)
                // Without checkSignIn, a missing session is only recorded in loginState.
                if (checkSignIn) authRequired.set(true)
                Observable.empty()
            }
            .doOnError { loading.set(false) }
            .catchNetworkErrorMaybe(apiManager.hasEntry(AccountService.API_VERIFY), errorState)
            .subscribe {
                // Each value reaching here marks the session verified; the value itself is not
                // kept, only the event.
                loading.set(false)
                loginState.set(true)
                setReferenceValue(sessionVerified, Unit)
            }
            .addDisposable()
    }

    private fun verify(
        showLoading: Boolean,
        errors: ObservableReference<Event<NetworkError>>,
        onSignedOut: () -> Unit,
        onSignedIn: (AuthVerifyResponse) -> Unit
    ) {
        // Set only for showLoading but cleared on every outcome below, so a quiet check also ends
        // a loading shown by another call.
        if (showLoading) loading.set(true)
        accountService.newVerify()
            .subscribeOnAndObserve()
            .subscribe({
                loading.set(false)
                loginState.set(true)
                onSignedIn(it)
            }, {
                loading.set(false)
                if (it.isSignedOut()) {
                    loginState.set(false)
                    onSignedOut()
                } else {
                    it.postNetworkError(errors)
                }
            })
            .addDisposable()
    }

    /** 403/404 from verify: the member has to sign in again. */
    private fun Throwable.isSignedOut(): Boolean {
        // Anything else counts as an error, not a sign-out: a throwable that isn't a
        // NetworkException, a NetworkException whose error is not an HttpError, or an HttpError
        // such as 401 or 500.
        val error = (this as? NetworkException)?.error
        return error is HttpError && (error.code == 403 || error.code == 404)
    }

    /** A flag the host also resets through [value]. */
    class Flag : ObservableBoolean() {
        /**
         * Reads and writes go through get and set, so setting value notifies observers only when
         * it changes, like the field itself.
         */
        var value: Boolean
            get() = get()
            set(value) = set(value)
    }
}
