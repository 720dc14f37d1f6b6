/*
 * Loads reward data, turns points into a truncated progress fraction and publishes it through the
 * inherited beans holder that the activity observes. It also keeps a flag the activity sets when
 * the first-visit tour starts.
 */
package jp.co.sydato.crm.adk.ui.bean.club

import java.math.BigDecimal
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.BeansService
import jp.co.sydato.crm.adk.ui.bean.BeansViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class BeansClubViewModel(
    private val apiManager: ApiHistoryCache,
    private val beansService: BeansService,
) : BeansViewModel() {

    /**
     * Held in memory only and lives as long as this view model; it is never cleared here.
     */
    private var _potAchieved: Boolean = false
    val isPotAchieved: Boolean
        get() = _potAchieved

    fun loadRewards() {
        // Progress is points / achievementPoints rounded down to two decimals, e.g. 37/100 gives
        // 0.37 and 2/3 gives 0.66. Zero points gives 0 without dividing.
        val sub = beansService
            .getRewards()
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(apiManager.hasEntry("rewards"), errorState)
            .subscribe { beans ->
                beans.progress = if (beans.points == 0) 0f
                else BigDecimal.valueOf(beans.points / beans.achievementPoints.toDouble()).setScale(
                    2,
                    BigDecimal.ROUND_DOWN
                ).toFloat()
                this.beans.set(beans)
            }
        // The subscription is registered so it is disposed together with the view model.
        addDisposable(sub)
    }

    fun markPotAchieved() {
        _potAchieved = true
    }

    fun resetAchievement() {
        // 処理なし
    }
}
