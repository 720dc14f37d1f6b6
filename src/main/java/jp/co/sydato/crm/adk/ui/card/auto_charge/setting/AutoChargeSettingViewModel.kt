/*
 * Keeps the auto-charge settings screen's state for one selected card: the card, the charge
 * amount, the execution amount, whether the panel is expanded, and loading and error flags, all as
 * observable fields. loadCardAutoChargeSetting fetches the current setting with the card's id,
 * number and pin, and applyChargeDetail turns the result into the enabled flag and amounts.
 * verifyAndUpdate runs an account verification first, sends the update only after verification
 * emits, and stores the reply in updateResponse. Both calls need selectedCard set first; on null
 * they return without doing anything.
 */
package jp.co.sydato.crm.adk.ui.card.auto_charge.setting

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.data.service.BaseResponse
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.HttpError
import jp.co.sydato.crm.adk.data.service.NetworkException
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.data.service.TullysCardAutoChargeDetail
import jp.co.sydato.crm.adk.data.service.TullysCardAutoChargeParam
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class AutoChargeSettingViewModel(
    private val cardService: CardService,
    private val apiManager: ApiHistoryCache,
    private val accountService: AccountService,
    private val appPreferences: AppPreferences
) : BaseViewModel() {
    /**
     * Shown whenever the loaded detail has auto charge off, so the user starts from 1000 and 1000
     * rather than from 0.
     */
    private val defaultChargeAmount = 1000
    private val defaultExecutionAmount = 1000

    /**
     * Written only by applyChargeDetail and the 404 branch of loadCardAutoChargeSetting; it is a
     * plain var, so bindings get no change notice.
     */
    var autoChargeEnabled = false
        private set
    val chargeAmount = ObservableInt(defaultChargeAmount)
    val executionAmount = ObservableInt(defaultExecutionAmount)

    /**
     * Both network calls return at once while this is null.
     */
    val selectedCard = ObservableField<TullysCard>()
    /**
     * Stored even when auto charge is off, so it always holds the last loaded detail.
     */
    val chargeDetail = ObservableField<TullysCardAutoChargeDetail>()
    val expanded = ObservableBoolean(false)
    val updateResponse = ObservableField<BaseResponse<Unit>>()

    // The screen's binding reads these under its own names.
    val card: ObservableField<TullysCard> get() = selectedCard
    val amount: ObservableInt get() = chargeAmount
    val needCharge: ObservableInt get() = executionAmount
    val selected: ObservableBoolean get() = expanded

    /**
     * Private, and this class only ever sets it true, on a 403 or 404 from verification.
     */
    private val authRequired = ObservableBoolean()
    /**
     * This class only ever sets it true, for any load failure except HTTP 404.
     */
    var showError = ObservableBoolean(false)
        private set
    val errorMessage = ObservableField<String>()

    /**
     * Examples: chargeAmount 0 turns auto charge off and resets both amounts to 1000; chargeAmount
     * 3000 with a null execution amount turns it on with 3000 and 0; a null chargeAmount turns it
     * off.
     */
    private fun applyChargeDetail(chargeDetail: TullysCardAutoChargeDetail) {
        // A charge amount of 0 means auto charge is turned off
        autoChargeEnabled = when {
            chargeDetail.chargeAmount == 0 -> false
            chargeDetail.chargeAmount != null -> true
            else -> false
        }

        if (autoChargeEnabled) {
            chargeAmount.set(chargeDetail.chargeAmount ?: 0)
            executionAmount.set(chargeDetail.chargeExecutionAmount ?: 0)
        } else {
            chargeAmount.set(defaultChargeAmount)
            executionAmount.set(defaultExecutionAmount)
        }

        // Runs after the amounts are set, so any observer of chargeDetail reads amounts that
        // already match it.
        this.chargeDetail.set(chargeDetail)
    }

    /**
     * The selected alias is the same object, so bindings on either name see the change.
     */
    fun toggleExpanded() {
        expanded.set(expanded.get().not())
    }

    fun verifyAndUpdate() {
        (selectedCard.get() ?: return).let { card ->
            val id = card.id
            loading.set(true)
            // The verify history flag is read once, when the chain is built; the update call and
            // its history flag are evaluated only when verification emits, and the amounts are
            // read at that moment, not when this method was called.
            accountService.newVerify()
                .subscribeOnAndObserve()
                .onErrorResumeNext { throwable: Throwable ->
                    loading.set(false)
                    // Non-network errors and non-HTTP network errors are rethrown, so
                    // catchNetworkErrorMaybe is the next place they reach.
                    if (throwable is NetworkException) {
                        when (throwable.error) {
                            is HttpError -> {
                                // A 403 or 404 from verification sets authRequired and ends the
                                // stream empty, so the update below is skipped and no error state
                                // is raised; other HTTP codes are rethrown.
                                if (throwable.error.code == 403 || throwable.error.code == 404) {
                                    authRequired.set(true)
                                    Observable.empty()
                                } else {
                                    throw throwable
                                }
                            }
                            else -> throw throwable
                        }
                    } else {
                        throw throwable
                    }
                }
                .catchNetworkErrorMaybe(apiManager.hasEntry("verify"), errorState)
                .subscribeOnAndObserve()
                .flatMap { _ ->
                    cardService.updateCardAutoCharge(
                        id,
                        TullysCardAutoChargeParam(
                            selectedCard.get()?.number ?: "",
                            selectedCard.get()?.pin ?: "",
                            chargeAmount.get(),
                            executionAmount.get()
                        )
                    ).subscribeOnAndObserve()
                        .catchNetworkErrorMaybe(apiManager.hasEntry("card_update_auto_charge"), errorState)
                }
                .subscribe {
                    // Reached only when both verification and the update emit a value; loading is
                    // cleared here for the success path and in onErrorResumeNext for failures.
                    updateResponse.set(it)
                    loading.set(false)
                }
                .run(::addDisposable)
        }
    }

    /**
     * Besides the card, number and pin must both be non-null; if either is null the method returns
     * before any request or loading change.
     */
    fun loadCardAutoChargeSetting() {
        (selectedCard.get() ?: return).let { card ->
            val id = card.id
            val number = selectedCard.get()?.number ?: return
            val pin = selectedCard.get()?.pin ?: return
            cardService.getCardAutoChargeSetting(id, number, pin)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .subscribeBy(
                    onNext = { detail ->
                        applyChargeDetail(detail)
                    },
                    onError = { throwable ->
                        if (throwable is NetworkException) {
                            when (throwable.error) {
                                is HttpError -> {
                                    // A 404 only marks auto charge off; the amounts, chargeDetail
                                    // and showError stay as they were.
                                    if (throwable.error.code == 404) {
                                        autoChargeEnabled = false
                                    } else {
                                        // For other HTTP errors, show error message
                                        showError.set(true)
                                        throwable.postNetworkError(errorEvent)
                                    }
                                }
                                else -> {
                                    // For non-HTTP errors, show error message
                                    showError.set(true)
                                    throwable.postNetworkError(errorEvent)
                                }
                            }
                        } else {
                            // For non-NetworkException errors, show error message
                            showError.set(true)
                            throwable.postNetworkError(errorEvent)
                        }
                    }
                )
                .run(::addDisposable)
        }
    }
}
