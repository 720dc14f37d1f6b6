/*
 * Declares Retrofit endpoints for rewards: balance, exchange items and exchanging one, lottery
 * state, a draw, prizes, and paged point history. Each returns a Single that emits the parsed
 * body.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface BeansApi {

    @GET("account/rewards")
    fun getRewards() : Single<BeansData>

    @GET("account/rewards/exchange_items")
    fun getExchangeItems() : Single<ExchangeItemResponse>

    /**
     * 特定のアイテムと交換します
     */
    @POST("account/rewards/exchange_items/{exchange_item_id}/exchange")
    fun exchange(@Path("exchange_item_id") exchangeItemId: Int) : Single<ExchangeResponse>

    @GET("account/lottery")
    fun getLotteryState() : Single<LotteryState>

    /**
     * Named roulette but calls the lottery_item path and yields a Prize.
     */
    @GET("account/lottery_item")
    fun roulette() : Single<Prize>

    @GET("account/lottery/prizes")
    fun getPrizes() : Single<PrizeResponse>

    /**
     * ユーザの履歴を取得します
     * @param limit 1ページに含むitemCount
     */
    @GET("account/rewards/history")
    fun getPointHistory(@Query("page") page: Int, @Query("limit") limit: Int) : Single<PointHistoryResponse>

}
