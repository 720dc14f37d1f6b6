/*
 * Declares the Retrofit endpoints for point cards, each returning one RxJava Single; balance
 * lookup and login share the prepaid_cards path.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface PointCardApi {
    @GET("prepaid_cards")
    fun getPointBalance(@Query("number") number: String, @Query("pin") pin: String): Single<PointBalance>

    @GET("point_balance/history")
    fun getPointBalanceHistory(@Query("p") page: Int): Single<PointCardHistory>

    /**
     * Unlike the GET above, the number and PIN travel in the request body rather than the query.
     */
    @POST("prepaid_cards")
    fun loginPointCard(@Body parameter: Parameter): Single<PointBalance>
}
