/*
 * Retrofit endpoints returning RxJava Singles: one fetches mobile order coupons, and one marks a
 * coupon used.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CouponApi {
    @GET("mobile_order_coupons")
    fun getCoupons(): Single<BaseResponse<CouponResponse>>

    /**
     * The given id fills the path segment.
     */
    @POST("mobile_order_coupons/{coupons_customer_id}/use")
    fun useCoupon(@Path("coupons_customer_id") couponsCustomerId: String): Single<CouponUsed>
}
