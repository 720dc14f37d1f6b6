/*
 * Fetches and redeems coupons through a Retrofit API built on an authenticated OkHttp client;
 * coupon lists can be routed through HttpCacheManager under the key API_COUPONS.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.Single

import jp.co.sydato.crm.adk.data.ApiHistoryCache

class CouponService(private val cacheManager: HttpCacheManager, private val apiHistoryManager: ApiHistoryCache) {

    private val api: CouponApi = retrofitBuilder().client(authOKHttpClient()).build().create(CouponApi::class.java)

    fun getCoupons(useCache: Boolean = true): Observable<List<Coupon>> {
        // With useCache, the unwrapped items also pass through apiFilter with ApiHistoryCache
        // before caching; without it, neither the cache nor the filter is applied.
        return if (useCache) cacheManager.cache(API_COUPONS,
                api.getCoupons()
                        .map { it.data }
                        .map { it.items }
                        .apiFilter(API_COUPONS, apiHistoryManager)
                        .toObservable(),
                { _: List<Coupon>?, new: List<Coupon> -> new },
                { gson, json -> gson.fromJson<List<Coupon>>(json, object : TypeToken<List<Coupon>>() {}.getType()) }
        ) else api
                .getCoupons()
                .map { it.data }
                .map { it.items }
                .toObservable()
    }

    fun useCoupon(couponsCustomerId: String): Single<CouponUsed> {
        return api.useCoupon(couponsCustomerId)
    }

    companion object {
        const val API_COUPONS = "coupons"
    }
}
