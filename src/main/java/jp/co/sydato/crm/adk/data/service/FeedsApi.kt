/*
 * Retrofit GET on "feeds", sending the page number as query parameter "p".
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

internal interface FeedsApi {

    @GET("feeds")
    fun getFeeds(
            @Query("p") page: Int): Single<FeedsResponse>
}
