/*
 * Wraps the beans endpoints of BeansApi and turns each Retrofit Single into an Observable that
 * emits one value or an error. getPrizes, getExchangeItems and exchange unwrap a single field of
 * their response, so callers get the list or item directly; the other calls pass the response
 * through unchanged. The companion's string constants are not read within this class.
 */
package jp.co.sydato.crm.adk.data.service

import io.reactivex.Observable

class BeansService {
    companion object {
        const val API_POINT_HISTORY = "point_history"
        const val API_POINT_HISTORY_MORE = "point_history_more"
        const val API_REWARDS = "rewards"
        const val API_BENEFITS = "benefits"
        const val API_ROULETTE = "roulette"
        const val API_LOTTERY_STATE = "lottery_state"
        const val API_PRIZES = "prizes"
        const val API_EXCHANGE = "exchange"
    }

    /**
     * Built when each BeansService is constructed, so every instance owns its own Retrofit client
     * from retrofitBuilder and authOKHttpClient.
     */
    private val api: BeansApi =
        retrofitBuilder()
            .client(authOKHttpClient())
            .build()
            .create(BeansApi::class.java)

    fun getRewards(): Observable<BeansData> = api.getRewards().toObservable()

    /**
     * page and limit go to the API unchanged; no paging state is kept here.
     */
    fun getPointHistory(page: Int, limit: Int): Observable<PointHistoryResponse> =
        api.getPointHistory(page, limit).toObservable()

    fun getPrizes(): Observable<List<Prize>> =
        api.getPrizes().map { it.prizes }.toObservable()

    fun getLotteryState(): Observable<LotteryState> = api.getLotteryState().toObservable()
    fun roulette(): Observable<Prize> = api.roulette().toObservable()

    fun getExchangeItems(): Observable<List<ExchangeItem>> =
        api.getExchangeItems().map { it.exchangeItems }.toObservable()

    fun exchange(id: Int): Observable<ExchangeItem> =
        api.exchange(id).map { it.exchangeItem }.toObservable()
}
