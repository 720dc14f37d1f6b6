/*
 * Loads the user's cards and splits them into pinned and unpinned lists exposed as observable
 * fields, then refreshes one pinned card's balance on request. Both requests share loading
 * tracking and network-error handling, which is told whether the API history holds a "cards" or
 * "card" entry. refreshBalance depends on selectedCard being set beforehand and on a position that
 * indexes pinnedCards.
 */
package jp.co.sydato.crm.adk.ui.card.list

import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.formatSlashDateTime
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve
import java.util.Date

class CardListViewModel(
    private val cardService: CardService,
    private val apiManager: ApiHistoryCache
) : BaseViewModel() {
    val selectedCard = ObservableField<TullysCard>()
    val pinnedCards = ObservableField<List<TullysCard>>()
    val unpinnedCards = ObservableField<List<TullysCard>>()

    /**
     * Formatted once when the view model is created; nothing here updates it again.
     */
    private val lastUpdated = ObservableField<String>().apply { set(Date().formatSlashDateTime()) }

    fun loadCards() {
        cardService.getCards()
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(apiManager.hasEntry("cards"), errorState)
            .subscribe { cards ->
                cards.forEach { it.updatedAt = Date() }
                // A card is pinned if it has a non-empty PIN or is the main card. sortedWith is
                // stable, so [A pinned, B main] becomes [B, A] and the other cards keep their
                // service order.
                pinnedCards.set(
                    cards.filter { it.pin?.isNotEmpty() == true || it.isMain }.sortedWith(
                        CardComparator()
                    )
                )
                // This filter is the exact complement of the pinned one, so every card lands in
                // exactly one list; this list is not sorted.
                unpinnedCards.set(
                    cards.filter { it.pin.isNullOrEmpty() && !it.isMain }
                )
            }.addDisposable()
    }

    fun refreshBalance(position: Int) {
        // Returns silently when there is no selection or the card lacks a number or PIN.
        val card = selectedCard.get() ?: return
        val cardId = card.id
        val cardNumber = selectedCard.get()?.number ?: return
        val cardPin = selectedCard.get()?.pin ?: return
        cardService.getCard(cardId, cardNumber, cardPin)
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(apiManager.hasEntry("card"), errorState)
            .subscribe { card ->
                pinnedCards.get()?.let {
                    // The position indexes pinnedCards, not the full list; an out-of-range
                    // position throws. The row is replaced by a copy with the new balance.
                    pinnedCards.set(it.toMutableList().apply {
                        this[position] = this[position].copy(balance = card.balance, updatedAt = Date())
                    })
                }
            }.addDisposable()
    }

    class CardComparator : Comparator<TullysCard> {
        override fun compare(a: TullysCard, b: TullysCard): Int {
            // Main cards are ordered first
            return compareValues(!a.isMain, !b.isMain)
        }
    }
}
