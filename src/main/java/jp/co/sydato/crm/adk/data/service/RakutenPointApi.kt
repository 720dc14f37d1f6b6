/*
 * Declares Retrofit endpoints for terms and point inquiry; each returns an RxJava source that
 * sends its request on subscription.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface RakutenPointApi {
    @GET("terms/latest")
    fun getTermsLatest(): Single<TermsLatestResponse>

    @POST("terms/{term_id}/agree")
    fun agreeTerms(
            @Path("term_id") id: Int): Completable

    /**
     * Retrofit leaves order_id out of the URL when type is null.
     */
    @GET("rakuten/point")
    fun getPoints(@Query("order_id") type: Int?): Single<PointInquiryResponse>
}
