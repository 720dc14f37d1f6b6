/*
 * Holds roulette state as observable fields for data binding. loadData chains three requests in
 * order: prizes, then lottery state, then rewards. Each result is stored before the next request
 * starts, and loading is cleared once beans are set. spin fetches one prize, publishes it to prize
 * to trigger the activity's animation, and flags high wins. Each request goes through
 * catchNetworkErrorMaybe with errorState and an apiManager.hasEntry flag named for that request.
 */
package jp.co.sydato.crm.adk.ui.bean.roulette

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import jp.co.sydato.crm.adk.data.ApiManager
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.data.service.BeansService
import jp.co.sydato.crm.adk.data.service.LotteryState
import jp.co.sydato.crm.adk.data.service.Prize
import jp.co.sydato.crm.adk.ui.bean.BeansViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class RouletteViewModel(private val apiManager: ApiManager,
                        private val beansService: BeansService,
                        private val accountService: AccountService,
                        private val appPreferences: AppPreferences) : BeansViewModel() {
    /**
     * Set here for prizes of 500 points or more and cleared by RouletteActivity after the review
     * prompt.
     */
    val highPrizeWon = ObservableBoolean(false)
    /**
     * Each value set here makes RouletteActivity spin the wheel.
     */
    val prize = ObservableField<Prize>()
    val prizes = ObservableField<List<Prize>>()
    val lotteryState = ObservableField<LotteryState>()
    /**
     * Written by RouletteActivity around the wheel animation; this class never changes it.
     */
    val spinning = ObservableBoolean(false)
    private val pending = ObservableBoolean()
    /**
     * Starts true; RouletteActivity sets it false when the result dialog is dismissed and uses it
     * to gate lottery toasts.
     */
    val active = ObservableBoolean(true)

    fun loadData() {
        loading.set(true)
        // flatMap makes each request start only after the previous one emits, so lotteryState is
        // never newer than prizes within one load.
        beansService.getPrizes().subscribeOnAndObserve()
            .catchNetworkErrorMaybe(apiManager.hasEntry("prizes"), errorState)
            .flatMap {
                prizes.set(it)
                beansService.getLotteryState().subscribeOnAndObserve()
                    .catchNetworkErrorMaybe(apiManager.hasEntry("lottery_state"), errorState)
            }
            .flatMap {
                lotteryState.set(it)
                beansService.getRewards().subscribeOnAndObserve()
                    .catchNetworkErrorMaybe(apiManager.hasEntry("rewards"), errorState)
            }
            .subscribe {
                // beans is inherited from BeansViewModel and is filled from the rewards response.
                beans.set(it)
                loading.set(false)
            }.addDisposable()
    }

    fun spin() {
        loading.set(true)
        beansService.roulette().subscribeOnAndObserve()
            .catchNetworkErrorMaybe(apiManager.hasEntry("roulette"), errorState)
            .subscribe {
                prize.set(it)
                // For example, 500 or 1000 points set the flag while 499 does not; this method
                // only ever sets it, never clears it.
                if (it.points >= 500) {
                    highPrizeWon.set(true)
                }
                loading.set(false)
            }.addDisposable()
    }
}
