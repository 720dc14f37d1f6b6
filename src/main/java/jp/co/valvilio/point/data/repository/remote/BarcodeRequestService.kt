/*
 * Sends one form-encoded POST to the gateway for a one-time barcode number and parses the reply
 * into BarcodeNumberInfoResponse.
 */
package jp.co.valvilio.point.data.repository.remote

import jp.co.valvilio.point.model.barcode.BarcodeNumberInfoResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * A service for barcode request
 */
interface BarcodeRequestService {
    /**
     * The Authorization value is sent exactly as given. Retrofit writes appVersion and isTest into
     * the form as their string forms.
     */
    @FormUrlEncoded
    @POST("/point-partner/onetimebarcode/v4_1")
    suspend fun getBarcodeNumberInfo(
        @Header("Authorization") accessToken: String,
        @Header("Content-Type") contentType: String = "application/x-www-form-urlencoded; charset=UTF-8",
        @Field("app_id") appId: String,
        @Field("app_ver") appVersion: Int,
        @Field("app_key") appKey: String,
        @Field("is_test") isTest: Boolean,
        @Field("client_clock") clientClock: String,
        @Field("client_type") clientType: String,
        @Field("pp_device_id") ppDeviceId: String
    ): BarcodeNumberInfoResponse
}
