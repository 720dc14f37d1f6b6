/*
 * Sends a mail-magazine subscription POST. It carries only the Authorization header, and its
 * Response<Unit> leaves the HTTP status as the sole result.
 */
package jp.co.valvilio.point.data.repository.remote

import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface MailMagazineRequestService {

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/point-partner/mail-magazine/subscriptions/v1")
    suspend fun newMailMagazineRequest(
        @Header("Authorization") accessToken: String?
    ): Response<Unit>
}
