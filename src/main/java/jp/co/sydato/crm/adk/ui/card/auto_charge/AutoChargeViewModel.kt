/*
 * Loads the auto-charge detail of the card the activity placed in card, using its id, number and
 * PIN, and publishes it in chargeDetail.
 */
package jp.co.sydato.crm.adk.ui.card.auto_charge

import androidx.databinding.ObservableField

import io.reactivex.rxkotlin.subscribeBy

import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.data.service.TullysCardAutoChargeDetail
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

/**
 * The auto-charge screen: the card and its auto-charge detail, which the layout shows.
 */
class AutoChargeViewModel(private val cardService: CardService) : BaseViewModel() {

    val card = ObservableField<TullysCard>()

    /**
     * Null until a load succeeds; each success replaces it.
     */
    val chargeDetail = ObservableField<TullysCardAutoChargeDetail>()

    fun loadChargeDetail() {
        // Without a card, or with a null number or pin, nothing is requested.
        val selected = card.get() ?: return
        val number = selected.number ?: return
        val pin = selected.pin ?: return

        // Each call starts a new request without cancelling an earlier one. The onError handler
        // posts failures to errorEvent, so no error goes unhandled in RxJava, and the loading flag
        // stays on while the request runs.
        val d = cardService.getCardAutoChargeSetting(selected.id, number, pin)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .subscribeBy(onError = { postNetworkError(it, errorEvent) }) { chargeDetail.set(it) }

        addDisposable(d)
    }
}
