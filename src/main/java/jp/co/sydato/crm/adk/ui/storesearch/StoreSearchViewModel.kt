/*
 * Keeps the data for the store map. onLocationRequested loads all stores and the server's search
 * conditions, and stores holds the ones that meet every selected condition. getStores computes
 * that filter from allStores and conditions on each call.
 */
package jp.co.sydato.crm.adk.ui.storesearch

import io.reactivex.rxkotlin.subscribeBy
import jp.co.sydato.crm.adk.data.StoreRepository
import jp.co.sydato.crm.adk.data.service.SearchCondition
import jp.co.sydato.crm.adk.data.service.Store
import jp.co.sydato.crm.adk.data.service.StoresService
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.Event
import jp.co.sydato.crm.adk.ui.databinding.ObservableArrayList
import jp.co.sydato.crm.adk.ui.databinding.createEmptyReference
import jp.co.sydato.crm.adk.ui.databinding.replaceAllItems
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import com.google.android.gms.maps.model.Marker

/** 店舗検索（地図）の ViewModel */
class StoreSearchViewModel(
    private val repository: StoreRepository,
    private val service: StoresService,
) : BaseViewModel() {

    /**
     * Plain lists, filled only by onLocationRequested; changing them does not notify the UI.
     */
    private val allStores = ArrayList<Store>()

    private val categories = ArrayList<SearchCondition>()

    /** The selected refine conditions; the binding greys the refine button while it is empty. */
    private val conditions = ObservableArrayList<SearchCondition>()

    /**
     * The stores shown as markers: the loaded stores that meet every selected condition. Its JVM
     * getter is renamed so it does not clash with [getStores].
     */
    @get:JvmName("getStoresReference")
    val stores = createEmptyReference<List<Store>>()

    val selectedStoreEvent = createEmptyReference<Event<Marker>>()

    fun getConditions(): ObservableArrayList<SearchCondition> = conditions

    /** Every condition the server offers, for the refine screen. */
    fun getCategories(): List<SearchCondition> = categories

    fun getStores(): List<Store> {
        // A store stays only if its eligibleCondition holds every selected code: with A and B
        // selected, a store with [A, B, C] stays and one with [A] drops; with none selected, every
        // store stays.
        val codes = conditions.map { it.code }
        return allStores.filter { it.eligibleCondition.containsAll(codes) }
    }

    /** Loads the stores and their search conditions (fresh from the server). */
    fun onLocationRequested() {
        // The conditions request starts only after the stores arrive; if either fails, a network
        // error is posted and the lists stay unchanged.
        repository.getStores(false)
            .flatMap { stores -> repository.getSearchConditions().map { stores to it } }
            .loadingWhileSubscribed(loading)
            .subscribeBy(
                onError = { it.postNetworkError(errorEvent) },
                onSuccess = { (stores, searchConditions) ->
                    allStores.replaceAllItems(stores)
                    categories.replaceAllItems(searchConditions)
                    this.stores.set(getStores())
                }
            )
            .addDisposable()
    }
}
