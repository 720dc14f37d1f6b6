/*
 * Declares two list-content calls: a form POST of a content_id to a fixed gateway path, and a GET
 * to a caller-supplied URL. Both return Response, so HTTP error statuses arrive as values rather
 * than exceptions.
 */
package jp.co.valvilio.point.data.repository.remote

import jp.co.valvilio.point.model.listcontent.BannerResponse
import jp.co.valvilio.point.model.listcontent.ListContentResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface ListContentRequestService {

    /**
     * A null accessToken makes Retrofit leave the Authorization header out.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("/point-partner/web/tt/get/v3")
    suspend fun getListContent(
        @Header("Authorization") accessToken: String?,
        @Field("content_id") contentId: String
    ): Response<ListContentResponse>

    /**
     * An absolute url replaces the base URL, and a relative one resolves against it.
     */
    @GET
    suspend fun getPRODListContent(
        @Url url: String
    ): Response<BannerResponse>
}
