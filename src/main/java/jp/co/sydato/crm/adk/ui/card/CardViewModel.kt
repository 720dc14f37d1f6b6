/*
 * Backs the card tab: fetches the member's cards and shows one, fetches one card's balance on
 * refresh, and issues a card behind a consent toggle. Every result goes through showCard, which
 * keeps selectedCard and cardTitle in step. Only the list load is also kept in loadDisposable, so
 * stop cancels it without touching refresh or issue requests. All requests share the loading flag
 * and errorState.
 */
package jp.co.sydato.crm.adk.ui.card

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import io.reactivex.disposables.Disposable
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.CardService
import jp.co.sydato.crm.adk.data.service.TullysCard
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve
import java.util.Date

/**
 * The card tab: the card shown (the main card, else the first), the consent check before issuing
 * a card, and the guide shown while the user has no card.
 */
class CardViewModel(
    private val cardService: CardService,
    private val apiManager: ApiHistoryCache
) : BaseViewModel() {
    val selectedCard = ObservableField<TullysCard>()

    /**
     * The layout reads the shown card as `card`; it is the same field as selectedCard.
     */
    val card: ObservableField<TullysCard> get() = selectedCard

    /**
     * The shown card's number.
     */
    val cardTitle = ObservableField<String>()

    /**
     * True once the user has ticked the consent; the issue button is enabled only then.
     */
    val cardEnabled = ObservableBoolean(false)

    /**
     * Set true after a load that finds no card; the fragment then starts the guide.
     */
    val guideVisible = ObservableBoolean(false)

    /**
     * The newly issued card; the fragment opens the issue screen with it.
     */
    val issueCard = ObservableField<TullysCard>()

    private var loadDisposable: Disposable? = null

    fun load() {
        // Cancelling the previous load first keeps an older, slower result from overwriting a
        // newer one.
        stop()
        loadDisposable = cardService.getCards()
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(
                enabled = apiManager.hasEntry("cards"),
                errorState = errorState
            )
            .subscribe { cards ->
                cards.forEach { it.updatedAt = Date() }
                // Each card is stamped with the current time first. The main card wins, else the
                // first: [A, B(main)] shows B, [A, C] shows A, and an empty list shows null and
                // clears the title.
                showCard(cards.firstOrNull { it.isMain } ?: cards.firstOrNull())
                // Also turns the guide off again once a later load finds a card.
                guideVisible.set(cards.isEmpty())
            }
            .also { addDisposable(it) }
    }

    /**
     * Cancels a load still running; the tab calls it when hidden or paused.
     */
    fun stop() {
        loadDisposable?.dispose()
        loadDisposable = null
    }

    /**
     * Reloads the balance of the shown card; without a number or PIN it reloads the list instead.
     */
    fun refresh() {
        val card = selectedCard.get()
        val number = card?.number
        val pin = card?.pin
        // An empty pin counts as missing too, but number counts only when null; either case falls
        // back to a full list load.
        if (card == null || number == null || pin.isNullOrEmpty()) {
            load()
            return
        }
        // This request isn't kept in loadDisposable, so stop doesn't cancel it. The returned card,
        // stamped with the current time, replaces the shown one.
        cardService.getCard(card.id, number, pin)
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(
                enabled = apiManager.hasEntry("card"),
                errorState = errorState
            )
            .subscribe {
                it.updatedAt = Date()
                showCard(it)
            }
            .let { addDisposable(it) }
    }

    /**
     * Toggles the consent check.
     */
    fun agree() {
        // Each call flips the state: unticked, ticked, unticked again.
        cardEnabled.set(!cardEnabled.get())
    }

    /**
     * Issues a new card once the consent is ticked.
     */
    fun startIssuance() {
        // The guard keeps the consent rule even when this is called without the button; an
        // unticked call sends nothing.
        if (!cardEnabled.get()) return
        cardService.issueCard()
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(
                enabled = apiManager.hasEntry("issue_card"),
                errorState = errorState
            )
            .subscribe { issueCard.set(it) }
            .let { addDisposable(it) }
    }

    /**
     * A null card clears both fields.
     */
    private fun showCard(card: TullysCard?) {
        selectedCard.set(card)
        cardTitle.set(card?.number)
    }
}
