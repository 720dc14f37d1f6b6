/*
 * Serves store data through the StoresApi proxy, which is built once per instance. Only the full
 * store list goes through the HTTP cache and the call-history filter; visible stores and store
 * times go straight to the API.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Observable
import io.reactivex.Single
import jp.co.sydato.crm.adk.data.ApiHistoryCache

class StoresService(private val cacheManager: HttpCacheManager, private val apiHistoryManager: ApiHistoryCache) {

    private val api = retrofitBuilder().client(authOKHttpClient()).build().create(StoresApi::class.java)

    /** The cached stores first, then the server's, which runs at most once in the filter's window. */
    fun getStores(): Observable<StoreResponse> =
        cacheManager.cache(API_STORES, api.getStores().apiFilter(API_STORES, apiHistoryManager))

    /** The stores inside the given bounds (sw_lat, sw_lon, ne_lat, ne_lon), or all with none. */
    fun getOrderStores(latlon: Map<String, Double>?): Observable<List<Store>> =
        api.getVisibleStores(latlon ?: emptyMap()).map { it.stores }.toObservable()

    fun getStoreTimes(storeId: String): Single<StoreTimes> = api.getStoreTimes(storeId).map { it.data!! }

    companion object {
        /**
         * Both cache and apiFilter are keyed by this one value, so they always share a key.
         */
        const val API_STORES = "stores"
    }
}
