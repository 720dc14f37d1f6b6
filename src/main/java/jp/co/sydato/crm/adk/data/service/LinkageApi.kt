/*
 * Declares Retrofit endpoints on the linkages path: GET confirms and POST registers a linkage,
 * both answering LinkageResponse, while DELETE cancels and signals only completion.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LinkageApi {
    @GET("linkages")
    fun confirmLinkage(@Query("type") type: String): Single<LinkageResponse>
    @POST("linkages")
    fun registerLinkage(@Body param: PostLinkageParam): Single<LinkageResponse>
    @DELETE("linkages")
    fun cancelLinkage(@Query("type") type: String): Completable
}
