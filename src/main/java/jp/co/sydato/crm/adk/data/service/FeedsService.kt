/*
 * Fetches a feed page over Retrofit. With caching on, the reply goes through cacheManager under
 * the "feeds" key; otherwise it is returned directly. Both paths first pass the Single through
 * apiFilter with the history cache.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import jp.co.sydato.crm.adk.data.ApiHistoryCache

class FeedsService internal constructor(
        private val cacheManager: HttpCacheManager,
        private val apiHistoryManager: ApiHistoryCache) {

    companion object {
        internal const val API_FEEDS = "feeds"
        internal const val API_FEEDS_MORE = "feeds_more"
        internal const val API_REWARD = "account_rewards"
    }

    /**
     * Built once per service instance, using authOKHttpClient.
     */
    private val api: FeedsApi = retrofitBuilder().client(authOKHttpClient()).build().create(FeedsApi::class.java)

    fun getFeeds(page: Int, useCache: Boolean = false): Observable<FeedsResponse> {
        if (useCache) {
            // the fresh response replaces the cached one; cached JSON is parsed back with Gson
            return cacheManager.cache(API_FEEDS,
                    api.getFeeds(page).apiFilter(API_FEEDS, apiHistoryManager).toObservable(),
                    { _, new -> new },
                    { gson, json -> gson.fromJson<FeedsResponse>(json, object : TypeToken<FeedsResponse>() {}.type) })
        } else {
            // Uncached path, filtered under feeds_more with the extra true argument.
            return api.getFeeds(page).apiFilter(API_FEEDS_MORE, apiHistoryManager, true).toObservable()!!
        }
    }
}
