/*
 * Retrofit POST for point info, sending the access token as the Authorization header.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.points

import retrofit2.http.Header
import retrofit2.http.POST

interface PointInfoApi {
    @POST("/pointapi/v4simpleget-atg/pointpartnersdk/simpleget.phtml")
    suspend fun fetchPointInfo(@Header("Authorization") accessToken: String): PointInfoResponse
}
