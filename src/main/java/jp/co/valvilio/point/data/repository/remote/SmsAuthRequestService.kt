/*
 * Declares four form-encoded POSTs for SMS authentication: requesting a code for a phone number,
 * verifying a received code, and two status checks. The code-carrying calls and the v3 check parse
 * into SmsAuthData, while the v1 check parses into RootResponse.
 */
package jp.co.valvilio.point.data.repository.remote

import jp.co.valvilio.point.model.smsauth.RootResponse
import jp.co.valvilio.point.model.smsauth.SmsAuthData
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * A service for SMS Auth
 */
interface SmsAuthRequestService {

    @FormUrlEncoded
    @POST("/point-partner/smsauth/requestsmsauthcode/v3")
    suspend fun getRequestSmsAuthCode(
        @Header("Authorization") accessToken: String?,
        @Header("Content-Type") contentType: String = "application/x-www-form-urlencoded; charset=UTF-8",
        @Field("app_id") appId: String,
        @Field("app_ver") appVer: Int,
        @Field("app_key") appKey: String,
        @Field("device_id") deviceId: String,
        @Field("tel_no") telNo: String
    ): SmsAuthData

    @FormUrlEncoded
    @POST("/point-partner/smsauth/verifysmsauthcode/v3")
    suspend fun getVerifySmsAuthCode(
        @Header("Authorization") accessToken: String?,
        @Header("Content-Type") contentType: String = "application/x-www-form-urlencoded; charset=UTF-8",
        @Field("app_id") appId: String,
        @Field("app_ver") appVer: Int,
        @Field("app_key") appKey: String,
        @Field("device_id") deviceId: String,
        @Field("code") code: String
    ): SmsAuthData

    /**
     * A null ppDeviceId makes Retrofit drop the pp_device_id field from the form.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("/point-partner/checksmsauth/v3")
    suspend fun getCheckSmsAuth(
        @Header("Authorization") accessToken: String?,
        @Field("app_id") appId: String,
        @Field("app_ver") appVer: Int,
        @Field("app_key") appKey: String,
        @Field("pp_device_id") ppDeviceId: String?
    ): SmsAuthData

    /**
     * This check differs from the v3 one in four ways: it posts to v1, sends app_ver as a String,
     * names the field device_id, and returns RootResponse.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @FormUrlEncoded
    @POST("/point-partner/checksmsauth/v1")
    suspend fun getCheckSmsAuthForIdLinkagePartners(
        @Header("Authorization") accessToken: String?,
        @Field("app_id") appId: String,
        @Field("app_ver") appVer: String,
        @Field("app_key") appKey: String,
        @Field("device_id") deviceId: String?
    ): RootResponse
}
