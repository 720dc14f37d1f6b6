/*
 * Exposes point card calls through a Retrofit api built with the authenticated OkHttp client.
 * Balance lookup and login go straight to the network. History pages first pass through apiFilter
 * under one shared key, then through the HTTP cache manager, whose decoder lambda reads a
 * PointCardHistory from JSON with Gson.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Observable
import io.reactivex.Single

import com.google.gson.reflect.TypeToken

import jp.co.sydato.crm.adk.data.ApiHistoryCache

class PointCardService(private val cacheManager: HttpCacheManager, private val apiHistoryManager: ApiHistoryCache) {

    private val api = retrofitBuilder()
            .client(authOKHttpClient())
            .build()
            .create(PointCardApi::class.java)

    fun getPointBalance(number: String, pin: String): Single<PointBalance> {
        return api.getPointBalance(number, pin)
    }

    fun getPointBalanceHistory(page: Int): Observable<PointCardHistory> {
        val api = api.getPointBalanceHistory(page)
                .apiFilter(API_POINTCARD_HISTORY, apiHistoryManager)
                .toObservable()

        // The merge lambda keeps only the new value; page 2 is cached under
        // point_balance_history_2.
        return cacheManager.cache("${API_POINTCARD_HISTORY}_$page", api, { _, new -> new }, { gson, json ->
            gson.fromJson<PointCardHistory>(json, object : TypeToken<PointCardHistory>() {}.type)
        })
    }

    /**
     * Wraps the credentials in a Parameter for the POST body.
     */
    fun loginPointCard(number: String, pin: String) = api.loginPointCard(Parameter(number, pin))

    companion object {

        const val API_POINTCARD = "pointcard"
        // Key used by apiFilter for history; the cache appends the page to it, one entry per page.
        const val API_POINTCARD_HISTORY = "point_balance_history"
    }
}
