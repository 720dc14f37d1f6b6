/*
 * Loads the home tab's data. refresh starts three independent requests (feeds page 1, the beans
 * rewards and the coupons). loadMoreFeeds fetches the next feed page while fewer rows are loaded
 * than the server's count. The fields page, loadedFeeds, totalFeeds and loadingMore hold the
 * paging state both methods share, and page 1 resets the counters through onFeedsReceived. Errors
 * of any request go to the base error event. The floating ad is filtered against the time saved
 * when the user last closed one.
 */
package jp.co.sydato.crm.adk.ui.main

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import io.reactivex.rxkotlin.subscribeBy
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.BeansData
import jp.co.sydato.crm.adk.data.service.BeansService
import jp.co.sydato.crm.adk.data.service.Coupon
import jp.co.sydato.crm.adk.data.service.CouponService
import jp.co.sydato.crm.adk.data.service.FeedsResponse
import jp.co.sydato.crm.adk.data.service.FeedsService
import jp.co.sydato.crm.adk.data.service.FloatingAd
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.ConsumableEvent
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve

/**
 * Home tab (HomeFragment): feeds with top, notice and floating ads, the beans summary and the
 * coupons. Feeds come page by page; page 1 replaces the list, later pages are appended.
 */
class DashboardViewModel(
    private val feedsService: FeedsService,
    private val couponService: CouponService,
    private val beansService: BeansService,
    private val appPreferences: AppPreferences,
    private val apiHistoryCache: ApiHistoryCache
) : BaseViewModel() {
    val feedsResponse = ObservableField<FeedsResponse>()

    /** Feed rows of the pages after the first. */
    val additionalFeeds = ObservableField<List<Any>>()

    val beansData = ObservableField<BeansData>()

    /** Set only when the ad was updated after the last one the user closed. */
    val floatingAd = ObservableField<FloatingAd>()

    val coupons = ObservableField<List<Coupon>>()

    val isLoading = ObservableBoolean(false)

    val errorMessage = ObservableField<ConsumableEvent<String?>>()

    val alertMessage = ObservableField<ConsumableEvent<String?>>()

    /**
     * Last feed page received. loadMoreFeeds asks for page + 1 and increments page only when that
     * page arrives.
     */
    private var page = 1
    private var loadedFeeds = 0
    /**
     * The count the server reports for all feeds; paging stops once loadedFeeds reaches it. Both
     * counters stay 0 until the first page arrives, so loadMoreFeeds does nothing before that.
     */
    private var totalFeeds = 0
    private var loadingMore = false

    fun refresh() {
        // Only page is reset here; the counters are reset when the page-1 answer arrives.
        page = 1
        // The cached answer is shown first while the fresh one loads.
        feedsService.getFeeds(page, true)
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(isLoading)
            .subscribeBy(onError = this::onError, onNext = this::onFeedsReceived)
            .also(::addDisposable)
        beansService.getRewards()
            .subscribeOnAndObserve()
            .subscribeBy(onError = this::onError, onNext = { beansData.set(it) })
            .also(::addDisposable)
        couponService.getCoupons(false)
            .subscribeOnAndObserve()
            .subscribeBy(onError = this::onError, onNext = { coupons.set(it) })
            .also(::addDisposable)
    }

    fun loadMoreFeeds() {
        // Example with a count of 45 and 20 rows a page: after page 1 loadedFeeds is 20, page 2
        // makes it 40, page 3 makes it 45, and further calls return here.
        if (loadingMore || loadedFeeds >= totalFeeds) return
        loadingMore = true
        // loadingMore is cleared in doFinally on success, error or disposal, so a failed page can
        // be requested again by the next call.
        feedsService.getFeeds(page + 1)
            .subscribeOnAndObserve()
            .loadingWhileSubscribed(isLoading)
            .doFinally { loadingMore = false }
            .subscribeBy(onError = this::onError, onNext = { response ->
                page++
                loadedFeeds += response.feedAd.feeds.size
                additionalFeeds.set(response.feedAd.feeds)
            })
            .also(::addDisposable)
    }

    /** The closed ad is not shown again until the server updates it. */
    fun onFloatingAdDismissed() {
        floatingAd.get()?.let { appPreferences.adShowTime = it.lastUpdated.time }
    }

    private fun onFeedsReceived(response: FeedsResponse) {
        // Assigned rather than added, so the cached page 1 and the fresh page 1 both leave it at
        // one page's rows.
        loadedFeeds = response.feedAd.feeds.size
        totalFeeds = response.feedAd.count
        feedsResponse.set(response)
        // Only an ad updated after the saved close time is set. Otherwise floatingAd keeps
        // whatever value it held before.
        if (response.floatingAd.lastUpdated.time > appPreferences.adShowTime) {
            floatingAd.set(response.floatingAd)
        }
    }

    private fun onError(error: Throwable) {
        error.postNetworkError(errorEvent)
    }
}
