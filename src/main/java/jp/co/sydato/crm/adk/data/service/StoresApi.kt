package jp.co.sydato.crm.adk.data.service

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

internal interface StoresApi {
    /**
     * Same endpoint as getStores; an empty map sends no location query, so it behaves like
     * getStores (Retrofit rejects a null map).
     */
    @GET("stores")
    fun getVisibleStores(@QueryMap latlon: Map<String, Double>? = emptyMap()): Single<StoreResponse>

    @GET("stores")
    fun getStores(): Single<StoreResponse>

    /**
     * The store id is sent as a path segment in string form.
     */
    @GET("stores/{storeId}/orderable_times")
    fun getStoreTimes(@Path("storeId") storeId: String): Single<BaseResponse<StoreTimes>>
}
