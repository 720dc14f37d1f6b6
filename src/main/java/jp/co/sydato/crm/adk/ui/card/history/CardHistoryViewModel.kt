/*
 * Loads a card's history page by page and publishes the rows in historyItems for the activity.
 * loadHistory replaces the whole list with the header plus the page at the current offset.
 * loadMore advances offset by pageSize and appends the next page, and it stops for good once an
 * empty page arrives. Both need the card set through card first, and both raise loading; loadMore
 * also raises loadingMore.
 */
package jp.co.sydato.crm.adk.ui.card.history

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.data.service.TullysCardHistory
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.ui.databinding.ObservableArrayList
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class CardHistoryViewModel(private val cardService: CardService, private val apiManager: ApiHistoryCache) : BaseViewModel() {

    private val selectedCard = ObservableField<TullysCard>()

    val historyItems = ObservableArrayList<CardHistoryRow>()

    /**
     * Starts at 1; each loadMore adds 10 before requesting, so pages are asked for at 11, 21 and
     * so on, and loadHistory reuses whatever value offset holds.
     */
    private var offset=1
    private val pageSize=10

    /**
     * Set once appendHistory receives an empty page; nothing in this class resets it.
     */
    private var endOfHistory=false
    private val loadingMore = ObservableBoolean()

    val card get() = selectedCard

    private fun appendHistory(list : List<TullysCardHistory>) {
        if (list.isEmpty()) {
            // End of history reached
            endOfHistory = true
            return
        } else {
            val rows = list.map { CardHistoryRow.HistoryItem(it) }
            historyItems.addAll(rows)
        }
    }

    private fun onHistoryLoaded(list : List<TullysCardHistory>) {

        // The header is always placed first, so the list is never empty after this handler runs,
        // even when the page has no entries.
        val rows = mutableListOf<CardHistoryRow>(CardHistoryRow.HeaderRow)
        val historyRows =list.map { CardHistoryRow.HistoryItem(it)}
        rows.addAll(historyRows)
        historyItems.replaceAll(rows)
    }

    private fun onLoadMoreError(t : Throwable) {
        // Undoes the advance made in loadMore: after a failure at offset 21, offset drops to 11,
        // so the next loadMore requests 21 again.
        offset -= pageSize
    }

    private fun onLoadMoreSuccess(list : List<TullysCardHistory>) {
        appendHistory(list)
    }

    fun loadHistory() {
        val card = selectedCard.get() ?: return
        val cardId = card.id
        val cardNumber = selectedCard.get()?.number ?: return
        val cardPin = selectedCard.get()?.pin ?: return


        val d = cardService.getCardHistories(cardId, cardNumber, cardPin, offset, pageSize)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .catchNetworkErrorMaybe(apiManager.hasEntry("card_history"), errorState)
                .subscribe(this::onHistoryLoaded)

        addDisposable(d)
    }

    fun loadMore() {

        // loadingMore is tracked only by page loads, so a second page request cannot start while one
        // is running. An initial load in progress does not block it.
        if (!loadingMore.get() && !endOfHistory) {
            val card = selectedCard.get() ?: return
            val cardId = card.id
            val cardNumber = selectedCard.get()?.number ?: return
            val cardPin = selectedCard.get()?.pin ?: return

            // offset moves before the request, which is why onLoadMoreError subtracts pageSize.
            offset += pageSize
            val d = cardService.getCardHistories(cardId, cardNumber, cardPin, offset, pageSize)
                    .subscribeOnAndObserve()
                    .loadingWhileSubscribed(loading)
                    .loadingWhileSubscribed(loadingMore)
                    .catchNetworkErrorMaybe(apiManager.hasEntry("card_history"), errorState)
                    .doOnError(this::onLoadMoreError)
                    .subscribe(this::onLoadMoreSuccess)

            addDisposable(d)
        }
    }
}
