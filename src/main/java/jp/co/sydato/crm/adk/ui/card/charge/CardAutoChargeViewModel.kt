/*
 * Loads the auto charge setting of the selected card from CardService and exposes it to data
 * binding. loadAutoChargeSetting reads the card's id, number and pin, runs the request with the
 * loading flag raised, and hands the result to onAutoChargeLoaded or handleAutoChargeError. Both
 * handlers update autoChargeDetail and the private chargeEnabled flag that isChargeEnabled reads.
 * selectedCard must be set before loading. amount holds the chosen charge value and is also
 * exposed as chargeAmount.
 */
package jp.co.sydato.crm.adk.ui.card.charge

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

import io.reactivex.rxkotlin.subscribeBy

import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.HttpError
import jp.co.sydato.crm.adk.data.service.NetworkException
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.data.service.TullysCardAutoChargeDetail
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class CardAutoChargeViewModel(private val cardService : CardService, private val apiManager: ApiHistoryCache) : BaseViewModel() {

    val selectedCard = ObservableField<TullysCard>()

    /** The card settings screen calls the selected card [card]. */
    val card: ObservableField<TullysCard> get() = selectedCard

    /**
     * False until a load finishes; only onAutoChargeLoaded and handleAutoChargeError change it.
     */
    private var chargeEnabled = false

    val autoChargeDetail = ObservableField<TullysCardAutoChargeDetail>()

    val enabled = ObservableBoolean(false)

    /**
     * Starts at 1000; setAmount writes here, so chargeAmount sees the same value.
     */
    val amount = ObservableInt(1000)

    val chargeAmount: ObservableInt get() = amount

    fun isChargeEnabled() : Boolean {
        return chargeEnabled
    }

    fun isAutoChargeEnabled() : Boolean = isChargeEnabled()

    /**
     * Only an HttpError with code 404 wrapped in a NetworkException is absorbed; every other
     * failure is posted to errorEvent.
     */
    private fun handleAutoChargeError(error : Throwable) {
        if (error is NetworkException) {
            // No auto charge setting registered for this card
            if (error.error is HttpError && error.error.code == 404) {
                chargeEnabled = false
                autoChargeDetail.set(TullysCardAutoChargeDetail(0, 0))
                return
            }
        }

        postNetworkError(error, errorEvent)
    }

    private fun onAutoChargeLoaded(detail : TullysCardAutoChargeDetail) {
        // A chargeAmount of 0 reads as disabled, which matches the zero detail stored on a 404.
        chargeEnabled = detail.chargeAmount != 0

        autoChargeDetail.set(detail)
    }

    fun setAmount(money: Int) {
        amount.set(money)
    }

    fun loadAutoChargeSetting() {
        // Returns without a request if the card, its number or its pin is null.
        val card = selectedCard.get() ?: return
        val cardId = card.id
        val cardNumber = selectedCard.get()?.number ?: return
        val cardPin = selectedCard.get()?.pin ?: return

        val d = cardService.getCardAutoChargeSetting(cardId, cardNumber, cardPin)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .subscribeBy(onError = this::handleAutoChargeError) { onAutoChargeLoaded(it) }

        addDisposable(d)
    }

    fun loadAutoChargeDetail() = loadAutoChargeSetting()
}
