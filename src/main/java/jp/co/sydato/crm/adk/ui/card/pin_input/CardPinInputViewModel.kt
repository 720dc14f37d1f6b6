/*
 * Holds the card number and pin bound to the pin sheet and sends them to the card service. The
 * registered card is published through registeredCard, which the sheet watches in order to close.
 */
package jp.co.sydato.crm.adk.ui.card.pin_input

import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.data.service.TullysCardParam
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class CardPinInputViewModel(
        private val cardService: CardService,
        private val apiManager: ApiHistoryCache
) : BaseViewModel() {
    val cardNumber = ObservableField<String>()
    val pin = ObservableField<String>()
    val registeredCard = ObservableField<TullysCard>()

    fun registerCard() {
        // Either value may be null; both are passed on as they are.
        val p = TullysCardParam(cardNumber.get(), pin.get())
        // The loading flag follows the subscription. Failures go to errorState along with whether
        // the "card_register" history entry exists. The subscription is kept in the view model's
        // disposables.
        cardService.registerCard(p)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .catchNetworkErrorMaybe(apiManager.hasEntry("card_register"), errorState)
                .subscribe { onCardRegistered(it) }
                .addDisposable()
    }

    private fun onCardRegistered(it: TullysCard) {
        // Setting the field notifies the sheet's observer, which dismisses the sheet.
        registeredCard.set(it)
    }
}
