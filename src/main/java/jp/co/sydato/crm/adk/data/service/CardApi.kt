/*
 * Declares the card HTTP endpoints as a Retrofit interface that is visible only inside this
 * module, with paths relative to the base URL set by retrofitBuilder. Reads that need a card
 * number and PIN, such as fetching a card, its history or its auto-charge setting, are POST
 * requests, so those values travel in the request body. Every call returns a Single, which
 * CardService converts to an Observable.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Single

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

internal interface CardApi {
    @POST("toppan/prepaid_cards/{id}")
    fun getCard(@Path("id") id: Int, @Body param: TullysCardParam): Single<TullysCard>

    @POST("toppan/prepaid_cards/{id}/usage_history")
    fun getCardHistories(
        @Path("id") id: Int,
        @Body param: TullysHistoryParam
    ): Single<List<TullysCardHistory>>

    @GET("toppan/prepaid_cards")
    fun getCards(): Single<List<TullysCard>>

    @POST("toppan/prepaid_cards/new")
    fun issueCard(): Single<TullysCard>

    @POST("toppan/prepaid_cards")
    fun registerCard(@Body param: TullysCardParam): Single<TullysCard>

    /**
     * Retrofit's DELETE annotation does not accept a Body parameter, so the generic HTTP form with
     * hasBody = true is used to send the card parameter with a DELETE request.
     */
    @HTTP(method = "DELETE", path = "toppan/prepaid_cards/{id}", hasBody = true)
    fun releaseCard(
        @Path("id") id: Int,
        @Body param: TullysCardParam
    ): Single<BaseResponse<Unit>>

    @HTTP(method = "DELETE", path = "toppan/prepaid_cards/{id}/auto_charge", hasBody = true)
    fun releaseCardAutoCharge(
        @Path("id") id: Int,
        @Body param: TullysCardParam
    ): Single<TullysCard>

    @PATCH("toppan/prepaid_cards/main")
    fun mainCardSetting(@Body param: TullysCardWithIdParam): Single<TullysCard>

    @POST("toppan/prepaid_cards/{id}/charge")
    fun chargeCard(@Path("id") id: Int, @Body chargeParam: TullysChargeParam): Single<TullysCard>

    @POST("toppan/prepaid_cards/{id}/auto_charge/show")
    fun getCardAutoChargeSetting(
        @Path("id") id: Int,
        @Body param: TullysCardParam
    ): Single<TullysCardAutoChargeDetail>

    /**
     * The response is parsed as a BaseResponse with a Unit payload, so no card object comes back,
     * unlike releaseCardAutoCharge.
     */
    @POST("toppan/prepaid_cards/{id}/auto_charge")
    fun updateCardAutoCharge(
        @Path("id") id: Int,
        @Body param: TullysCardAutoChargeParam
    ): Single<BaseResponse<Unit>>

    @POST("qr")
    fun qrcode(@Body param: TullysQRParam): Single<TullysQRResponse>
}
