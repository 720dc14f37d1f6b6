/*
 * Holds the one store the detail screen shows and refreshes it from the repository.
 */
package jp.co.sydato.crm.adk.ui.storesearch

import androidx.databinding.ObservableField
import io.reactivex.rxkotlin.subscribeBy
import jp.co.sydato.crm.adk.data.StoreRepository
import jp.co.sydato.crm.adk.data.service.Store
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.postNetworkError

/** 店舗詳細の ViewModel */
class StoreDetailViewModel(private val repository: StoreRepository) : BaseViewModel() {

    private val store = ObservableField<Store>()

    fun getStore(): ObservableField<Store> = store

    /** Shows [store] at once, then the repository's current copy of it when there is one. */
    fun loadStore(store: Store) {
        this.store.set(store)
        // If the list has no store with the same code, or the request fails, the store passed in
        // stays shown; a failure also posts a network error.
        repository.getStores(true)
            .subscribeBy(
                onError = { it.postNetworkError(errorEvent) },
                onSuccess = { stores -> stores.firstOrNull { it.code == store.code }?.let(this.store::set) }
            )
            .addDisposable()
    }
}
