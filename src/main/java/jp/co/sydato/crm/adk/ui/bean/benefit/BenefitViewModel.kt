/*
 * Loads benefit items and the beans balance and performs exchanges, publishing results into
 * observable fields that BenefitActivity reads. loadBenefits fetches exchange items, stores them
 * in benefitsList, then chains a rewards request whose BeansData goes into beans. exchange sends
 * the selected item's id and publishes the response as exchangedItem. Network errors on each
 * request go through catchNetworkErrorMaybe with errorState and apiManager's entry flag for that
 * request's name.
 */
package jp.co.sydato.crm.adk.ui.bean.benefit

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import io.reactivex.MaybeSource
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.data.service.BeansData
import jp.co.sydato.crm.adk.data.service.BeansService
import jp.co.sydato.crm.adk.data.service.ExchangeItem
import jp.co.sydato.crm.adk.ui.bean.BeansViewModel
import jp.co.sydato.crm.adk.ui.catchNetworkErrorMaybe
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

class BenefitViewModel(
    private val apiManager: ApiHistoryCache,
    private val beansService: BeansService,
    @Suppress("UNUSED_PARAMETER") private val accountService: AccountService,
    @Suppress("UNUSED_PARAMETER") private val appPreferences: AppPreferences
) : BeansViewModel() {

    private val loading2 = ObservableBoolean()
    val benefitsList = ObservableField<List<ExchangeItem>>()
    val selectedItem = ObservableField<ExchangeItem>()
    val exchangedItem = ObservableField<ExchangeItem>()

    private fun postBeans(data: BeansData) {
        beans.set(data)
    }

    private fun postExchanged(item: ExchangeItem) {
        exchangedItem.set(item)
    }

    /**
     * Called from flatMap in loadBenefits. The list is published before the rewards request
     * starts, so items appear even if fetching the balance then fails.
     */
    private fun loadBeans(list: List<ExchangeItem>): MaybeSource<BeansData> {
        benefitsList.set(list)
        return beansService.getRewards()
            .subscribeOnAndObserve()
            .catchNetworkErrorMaybe(apiManager.hasEntry("rewards"), errorState)
    }

    fun exchange() {
        // Nothing is sent when no item is selected.
        selectedItem.get()?.let {
            beansService.exchange(it.id)
                .subscribeOnAndObserve()
                .loadingWhileSubscribed(loading)
                .catchNetworkErrorMaybe(apiManager.hasEntry("exchange"), errorState)
                .subscribe(::postExchanged)
                .let { disposable -> addDisposable(disposable) }
        }
    }

    fun loadBenefits() {
        // The chain is sequential: rewards are requested only after exchange items arrive, and
        // postBeans runs only if both succeed.
        beansService.getExchangeItems()
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(loading)
            .catchNetworkErrorMaybe(apiManager.hasEntry("benefits"), errorState)
            .flatMap(::loadBeans)
            .subscribe(::postBeans)
            .let { disposable -> addDisposable(disposable) }
    }
}
