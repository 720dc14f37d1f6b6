/*
 * Holds the item shown on the confirmation screen and loads the rewards list into the beans field
 * inherited from BeansViewModel.
 */
package jp.co.sydato.crm.adk.ui.bean.benefit.confirm

import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.BeansService
import jp.co.sydato.crm.adk.data.service.ExchangeItem
import jp.co.sydato.crm.adk.ui.bean.BeansViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class BenefitConfirmViewModel (
    private val apiManager: ApiHistoryCache,
    private val beansService: BeansService,
) : BeansViewModel() {
    val selectedItem = ObservableField<ExchangeItem>()

    fun loadRewards() {
        // The hasEntry("rewards") argument is evaluated once, when the chain is built, and not at
        // the moment a network error occurs.
        beansService.getRewards()
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading).catchNetworkErrorMaybe(
                apiManager.hasEntry("rewards"), errorState
            )
            .subscribe { beans.set(it) }
            .addDisposable()
    }
}
