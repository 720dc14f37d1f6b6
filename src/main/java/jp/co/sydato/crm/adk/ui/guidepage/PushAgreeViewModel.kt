/*
 * Starts two background requests whose results are not used here: loadFeeds fetches the store list
 * and the first page of feeds. Each subscription has no result handler and is handed to
 * addDisposable.
 */
package jp.co.sydato.crm.adk.ui.guidepage

import androidx.databinding.ObservableBoolean

import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.StoreRepository
import jp.co.sydato.crm.adk.data.service.FeedsService
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.ui.databinding.HandledStateReference
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.resumeOnError
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class PushAgreeViewModel(
        private val feedsService: FeedsService,
        private val storeRepository: StoreRepository,
        private val apiManager: ApiHistoryCache) : BaseViewModel() {

    fun loadFeeds() {
        // While subscribed, the store request keeps loading_ true; failures go to
        // catchNetworkErrorMaybe, which is enabled only when apiManager has a "stores" entry and
        // uses storeAdapter as its error state.
        storeRepository
                .getStores(false)
                .subscribeOnAndObserve()
                .toObservable()
                .loadingWhileSubscribed(loading_)
                .catchNetworkErrorMaybe(
                        enabled = apiManager.hasEntry(id = "stores"),
                        errorState = storeAdapter
                )
                .subscribe()
                .also { addDisposable(it) }

        // Feeds are requested from page 0 with useCache false, and their errors pass through
        // resumeOnError.
        feedsService.getFeeds(page = 0, useCache = false)
                .subscribeOnAndObserve()
                .resumeOnError()
                .subscribe()
                .also { addDisposable(it) }
    }

    /**
     * Although declared after loadFeeds, these are set during construction, so they exist before
     * any call to it.
     */
    private val loading_ = ObservableBoolean()
    private val storeAdapter = HandledStateReference()
}
