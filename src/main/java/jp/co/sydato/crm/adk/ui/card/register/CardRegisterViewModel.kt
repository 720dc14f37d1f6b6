/*
 * Registers a card in two steps. It first checks the account through AccountService.newVerify, and
 * only after a verify response does it call the card service with the entered number and pin. A
 * 403 or 404 from the verify step sets invalidAuth for the activity to send the member to
 * authentication. Other verify failures are reported against the "verify" history entry. The
 * loading flag is set and cleared by hand along this path.
 */
package jp.co.sydato.crm.adk.ui.card.register

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import io.reactivex.Maybe
import io.reactivex.Observable
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.data.service.AuthVerifyResponse
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.HttpError
import jp.co.sydato.crm.adk.data.service.NetworkException
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.data.service.TullysCardParam
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class CardRegisterViewModel(
        private val cardService: CardService,
        private val apiManager: ApiHistoryCache,
        private val accountService: AccountService,
        private val appPreferences: AppPreferences
) : BaseViewModel() {
    val cardNumber = ObservableField<String>()
    val pin = ObservableField<String>()
    val invalidAuth = ObservableBoolean(false)
    val registeredCard = ObservableField<TullysCard>()
    private val verified = ObservableBoolean(false)

    /**
     * Builds the register call for one verify response. Its network failures go to errorState
     * against the "card_register" history entry.
     */
    private fun registerAfterVerify(s: String, p: String, uuid: AuthVerifyResponse): Maybe<TullysCard> {
        verified.set(true)
        return TullysCardParam(s, p)
                .let { param ->
                    cardService.registerCard(param)
                            .subscribeOnAndObserve()
                            .catchNetworkErrorMaybe(apiManager.hasEntry("card_register"), errorState)
                }
    }

    fun submit() {
        loading.set(true)
        // Nothing is sent unless both the card number and the pin are non-null.
        cardNumber.get()?.let { s ->
            pin.get()?.let { p ->
                accountService.newVerify()
                        .subscribeOnAndObserve()
                        .onErrorResumeNext { it: Throwable ->
                            loading.set(false)
                            // 403/404 means the user has to authenticate again
                            if (it is NetworkException &&
                                    it.error is HttpError &&
                                    (it.error.code == 403 || it.error.code == 404)) {
                                // Completing empty ends the chain, so no registration is attempted
                                // and onRegisterSuccess never runs.
                                invalidAuth.set(true)
                                return@onErrorResumeNext Observable.empty<AuthVerifyResponse>()
                            }
                            // Other errors are passed on so catchNetworkErrorMaybe can report them
                            // against the "verify" history entry.
                            Observable.error<AuthVerifyResponse>(it)
                        }
                        .catchNetworkErrorMaybe(apiManager.hasEntry("verify"), errorState)
                        .subscribeOnAndObserve()
                        .flatMap {
                            // Runs only after verify emits a response, so a card is never
                            // registered without a successful verify.
                            registerAfterVerify(s, p, it)
                        }
                        .subscribe { onRegisterSuccess(it) }
                        .addDisposable()
            }
        }
    }

    private fun onRegisterSuccess(it: TullysCard) {
        registeredCard.set(it)
        // The activity sees the card before loading is cleared, and finishes on that card.
        loading.set(false)
    }
}
