/*
 * Holds the selected reward and runs two independent requests: an exchange of the selected reward,
 * and a rewards list load. Their results land in redeemResult and the inherited beans field. The
 * activity reacts to redeemResult to open the confirmation screen.
 */
package jp.co.sydato.crm.adk.ui.bean.benefit.detail

import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.BeansService
import jp.co.sydato.crm.adk.data.service.ExchangeItem
import jp.co.sydato.crm.adk.ui.bean.BeansViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class BenefitDetailViewModel (
    private val apiManager: ApiHistoryCache,
    private val beansService: BeansService,
) : BeansViewModel() {
    val selectedItem = ObservableField<ExchangeItem>()
    val redeemResult = ObservableField<ExchangeItem>()

    fun exchange() {
        val data = selectedItem.get()
        // If there is no selected item, exchange returns before any request is made, so loading is
        // not shown and redeemResult keeps its old value.
        val rewardId = data?.id ?: return
        // The service is given only the item's id. Setting the result on redeemResult is what
        // triggers navigation in BenefitDetailActivity. The hasEntry("exchange") check is
        // evaluated when the chain is built.
        beansService.exchange(rewardId)
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(apiManager.hasEntry("exchange"), errorState)
            .subscribe { redeemResult.set(it) }
            .addDisposable()
    }

    /**
     * Loads the rewards list the same way as BenefitConfirmViewModel.loadRewards, using the
     * "rewards" cache key, and stores the result in beans.
     */
    fun loadRewards() {
        beansService.getRewards()
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(apiManager.hasEntry("rewards"), errorState)
            .subscribe { beans.set(it) }
            .addDisposable()
    }
}
