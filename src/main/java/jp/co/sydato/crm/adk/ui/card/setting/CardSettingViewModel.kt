/*
 * Serves one card's settings screen. The activity sets card, calls resume and pause along with the
 * screen, and triggers loads of the card and of its auto-charge detail, or the card's removal. All
 * requests go into requests, which pause clears and onCleared disposes, and loads do nothing while
 * the screen isn't resumed. Errors take three routes: the card load through errorState, the
 * auto-charge load through errorEvent (a 404 becomes an empty setting), and removal through
 * loginRequired on a 401, otherwise networkError.
 */
package jp.co.sydato.crm.adk.ui.card.setting

import androidx.databinding.ObservableField
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.BaseResponse
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.HTTP_ERROR_CODE_401
import jp.co.sydato.crm.adk.data.service.HttpError
import jp.co.sydato.crm.adk.data.service.NetworkError
import jp.co.sydato.crm.adk.data.service.NetworkException
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.data.service.TullysCardAutoChargeDetail
import jp.co.sydato.crm.adk.data.service.TullysCardParam
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.Event
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.ui.databinding.createEmptyReference
import jp.co.sydato.crm.adk.ui.databinding.setReferenceValue
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve
import java.util.Date

/**
 * One card's settings: its barcode and balance, auto charge and removal. The activity sets [card]
 * from its intent.
 */
class CardSettingViewModel(
    private val cardService: CardService,
    private val apiManager: ApiHistoryCache
) : BaseViewModel() {
    val card = ObservableField<TullysCard>()

    /** The shown card's number; follows [card]. */
    val cardNo = object : ObservableField<String>(card) {
        // Computed from card on every read. Passing card to the constructor makes a change of card
        // notify cardNo's observers as well; a null card gives null.
        override fun get(): String? = card.get()?.number
    }

    /**
     * Null until loaded; an all-zero detail when the server answers 404.
     */
    val autoChargeDetail = ObservableField<TullysCardAutoChargeDetail>()

    /** Set once the card is removed; the screen closes on it. */
    val removeResponse = ObservableField<BaseResponse<Unit>>()

    /** Errors of [removeCard]; the screen retries through a login. */
    val networkError = createEmptyReference<Event<NetworkError>>()

    /** A 401 from [removeCard]: the screen logs in again. */
    val loginRequired = createEmptyReference<Event<Unit>>()

    /**
     * Follows the last loaded detail: a charge amount of 3000 makes it true, while 0 or a 404
     * makes it false.
     */
    private var autoChargeEnabled = false

    /** Requests of the shown screen; dropped when it pauses, so no result opens a screen behind it. */
    private val requests = CompositeDisposable()

    /**
     * Starts false, so no load runs until the screen first calls resume.
     */
    private var resumed = false

    fun isAutoChargeEnabled(): Boolean = autoChargeEnabled

    fun resume() {
        resumed = true
    }

    fun pause() {
        resumed = false
        // clear cancels the running requests but keeps the container usable for the next resume,
        // whereas dispose would cancel any later addition at once.
        requests.clear()
    }

    /** Reloads the card on return to the screen, without the loading dialog. */
    fun reload() {
        loadCard(showLoading = false)
    }

    /** The refresh button: reloads the card's balance. */
    fun refresh() {
        loadCard(showLoading = true)
    }

    private fun loadCard(showLoading: Boolean) {
        // Without a card, or with a null number or pin, nothing is requested.
        val current = card.get() ?: return
        val number = current.number ?: return
        val pin = current.pin ?: return
        // Checked after the card checks, so a paused screen sends nothing.
        if (!resumed) return

        cardService.getCard(current.id, number, pin)
            .subscribeOnAndObserve()
            .let { if (showLoading) it.loadingWhileSubscribed(loading) else it }
            .catchNetworkErrorMaybe(apiManager.hasEntry(CardService.API_CARD), errorState)
            .subscribe {
                it.updatedAt = Date()
                // The server's copy replaces the card, which also refreshes cardNo through its
                // dependency.
                card.set(it)
            }
            .addTo(requests)
    }

    fun loadAutoChargeDetail() {
        val current = card.get() ?: return
        val number = current.number ?: return
        val pin = current.pin ?: return
        // Unlike loadCard, this always drives the loading flag.
        if (!resumed) return

        cardService.getCardAutoChargeSetting(current.id, number, pin)
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .subscribeBy(onError = this::handleAutoChargeError) {
                // A charge amount of zero counts as disabled.
                autoChargeEnabled = it.chargeAmount != 0
                autoChargeDetail.set(it)
            }
            .addTo(requests)
    }

    private fun handleAutoChargeError(error: Throwable) {
        // A 404 means the card has no auto-charge setting: shown as an all-zero detail.
        if (error is NetworkException && error.error is HttpError && error.error.code == 404) {
            // A 404 HttpError inside a NetworkException marks auto charge as off and sets the
            // detail to (0, 0). Any other failure, including another HTTP code, goes to
            // errorEvent.
            autoChargeEnabled = false
            autoChargeDetail.set(TullysCardAutoChargeDetail(0, 0))
            return
        }
        postNetworkError(error, errorEvent)
    }

    /** DELETE toppan/prepaid_cards/{id}: takes the card off the member's account. */
    fun removeCard() {
        // Only a missing card stops the call. Number and pin are sent even when null, and there is
        // no resumed check, though pause still cancels the request.
        val current = card.get() ?: return

        cardService.releaseCard(current.id, TullysCardParam(current.number, current.pin))
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .subscribeBy(onError = this::handleRemoveError) { removeResponse.set(it) }
            .addTo(requests)
    }

    private fun handleRemoveError(error: Throwable) {
        // An HTTP_ERROR_CODE_401 HttpError inside a NetworkException asks for a fresh login; every
        // other failure is posted to networkError.
        if (error is NetworkException && error.error is HttpError && error.error.code == HTTP_ERROR_CODE_401) {
            loginRequired.setReferenceValue(Unit)
            return
        }
        postNetworkError(error, networkError)
    }

    override fun onCleared() {
        // dispose also cancels anything added later, since the view model is finished; it runs
        // before the base cleanup.
        requests.dispose()
        super.onCleared()
    }
}
