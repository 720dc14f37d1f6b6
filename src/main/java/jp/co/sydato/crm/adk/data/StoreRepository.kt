/*
 * Loads the store list and search conditions from StoresService and keeps the last successful
 * response in memory. Both public getters share fetchStores, which returns the cached response
 * when allowed and otherwise takes the last emission of the service stream. An ApiFilterException
 * ends that stream empty, so callers get empty lists instead of an error.
 */
package jp.co.sydato.crm.adk.data

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import jp.co.sydato.crm.adk.data.service.ApiFilterException
import jp.co.sydato.crm.adk.data.service.SearchCondition
import jp.co.sydato.crm.adk.data.service.Store
import jp.co.sydato.crm.adk.data.service.StoreResponse
import jp.co.sydato.crm.adk.data.service.StoresService
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class StoreRepository(private val storesService: StoresService) {

    private var cachedResponse: StoreResponse? = null

    private fun fetchStores(useCache: Boolean): Maybe<StoreResponse> {
        if (useCache && cachedResponse != null) {
            return Maybe.just(cachedResponse!!)
        }

        // The cache is overwritten only by a successful fetch, so a filtered or failed request
        // keeps the previous response.
        return storesService.getStores()
            .onErrorResumeNext { it: Throwable ->
                if (it == ApiFilterException) Observable.empty() else Observable.error(it)
            }
            .lastElement()
            .subscribeOnAndObserve()
            .doOnSuccess { cacheResponse(it) }
    }

    private fun cacheResponse(response: StoreResponse) {
        cachedResponse = response
    }

    fun getSearchConditions(useCache: Boolean = true): Single<List<SearchCondition>> =
        fetchStores(useCache)
            .map(StoreResponse::searchConditions)
            .toSingle(emptyList())

    fun getStores(useCache: Boolean): Single<List<Store>> =
        fetchStores(useCache)
            .map(StoreResponse::stores)
            .toSingle(emptyList())
}
