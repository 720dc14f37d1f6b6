/*
 * Declares the Retrofit endpoints for authentication and account data; each returns an RxJava
 * Single or Completable whose HTTP call runs on subscription.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AccountApi {
    @POST("auth/reset")
    fun resetPassword(@Body body: ResetPasswordBody): Single<BaseResponse<Unit>>

    @POST("auth/signup")
    fun signup(@Body body: LoginBody): Single<BaseResponse<Unit>>

    @GET("tly/external_member/verify")
    fun verify(): Single<AuthVerifyResponse>

    @POST("account/device_token")
    fun uploadDeviceToken(@Body token: DeviceToken): Completable

    /**
     * All three values go out as query parameters; AccountService derives the third one from the
     * uuid.
     */
    @GET("account")
    fun getAccount(
        @Query("uuid") uuid: String,
        @Query("ad_uid") adId: String,
        @Query("auth_token") autoToken: String
    ): Single<Account>

    @PUT("account")
    fun updateProfile(@Body profile: Profile): Single<Account>

    @POST("tly/external_member/sign_out")
    fun signOut(): Single<Unit>
}
