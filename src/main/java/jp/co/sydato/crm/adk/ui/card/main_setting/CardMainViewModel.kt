/*
 * Fetches the member's cards into cards. After a main-card change it reloads them, so every card's
 * main flag comes from the server.
 */
package jp.co.sydato.crm.adk.ui.card.main_setting

import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.data.service.TullysCardWithIdParam
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

/**
 * The main-card setting screen: the member's cards, one of which can be made the main card.
 */
class CardMainViewModel(
    private val cardService: CardService,
    private val apiManager: ApiHistoryCache
) : BaseViewModel() {
    /**
     * Null until the first load succeeds.
     */
    val cards = ObservableField<List<TullysCard>>()

    fun loadCards() {
        // Each call adds a new request and earlier ones keep running, so overlapping results set
        // cards in the order they finish.
        cardService.getCards()
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(apiManager.hasEntry(CardService.API_CARDS), errorState)
            .subscribe { cards.set(it) }
            .addDisposable()
    }

    /**
     * PATCH toppan/prepaid_cards/main, then reloads the list so the main flags follow the server.
     */
    fun setMainCard(card: TullysCard) {
        // The card's id, number and PIN are sent as they are. The reload runs only from the
        // success callback.
        cardService.mainCardSetting(TullysCardWithIdParam(card.id, card.number, card.pin))
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(apiManager.hasEntry(CardService.API_CARD_MAIN_SETTING), errorState)
            .subscribe { loadCards() }
            .addDisposable()
    }
}
