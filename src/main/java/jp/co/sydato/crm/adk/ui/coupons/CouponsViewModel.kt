/*
 * Loads the coupon list from CouponService into a bindable list, orders it, and raises a flag on
 * an empty result for the fragment to report. Loading state and errors go through the loading and
 * errorEvent fields of BaseViewModel.
 */
package jp.co.sydato.crm.adk.ui.coupons

import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import io.reactivex.rxkotlin.subscribeBy
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.service.Coupon
import jp.co.sydato.crm.adk.data.service.CouponService
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.databinding.replaceAllItems
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.observeOnMain

class CouponsViewModel(
    couponsService: CouponService,
    apiManager: ApiHistoryCache
) : BaseViewModel() {
    private val couponService = couponsService
    private val apiManager = apiManager

    private val coupons = ObservableArrayList<Coupon>()
    private val emptyState = ObservableBoolean(false)

    fun getCoupons(): ObservableArrayList<Coupon> {
        return coupons
    }

    fun getEmptyState(): ObservableBoolean {
        return emptyState
    }

    /**
     * With clickTab true the list is emptied before the request. With false the old items stay
     * until the response replaces them.
     */
    fun loadCoupons(clickTab: Boolean = true) {
        if (clickTab)
            coupons.replaceAllItems(emptyList())
        couponService.getCoupons(false)
            .observeOnMain()
            .loadingWhileSubscribed(loading)
            .subscribeBy(
                onError = this::handleLoadError,
                onNext = this::onCouponsReceived
            )
            .also(::addDisposable)
    }

    private fun handleLoadError(error: Throwable) {
        return error.postNetworkError(errorEvent)
    }

    /**
     * An empty response sets emptyState but still replaces the list, so old items are removed too.
     * This method only ever sets the flag; the fragment's dialog clears it.
     */
    private fun onCouponsReceived(coupons: List<Coupon>) {
        if (coupons.isEmpty()) {
            emptyState.set(true)
        }
        this.coupons.replaceAllItems(
            coupons.sortedWith(
                CouponComparator()
            )
        )
    }

    /**
     * Negating isOneMoreCoupon puts coupons where it is true first, since false sorts before true.
     * sortedWith is stable, so service order holds within each group.
     */
    class CouponComparator : Comparator<Coupon> {
        override fun compare(o1: Coupon, o2: Coupon): Int {
            return compareValues(!o1.isOneMoreCoupon, !o2.isOneMoreCoupon)
        }
    }
}
