/*
 * Holds the state of one selected coupon for its detail screen and runs its use flow: the coupon
 * is redeemed through the service on first use, or resumed from its stored use time, and then the
 * seconds it stays valid are counted down. Data binding reads the observable fields.
 * useSelectedCoupon chains the service call, the preferences writes and a one-second interval
 * timer into one subscription kept in currentDisposable. Used ids and their use times live in
 * AppPreferences, so a coupon redeemed earlier resumes its countdown instead of being redeemed
 * again. selectedCoupon must be set before useSelectedCoupon can do anything.
 */
package jp.co.sydato.crm.adk.ui.coupons

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableLong
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.Coupon
import jp.co.sydato.crm.adk.data.service.CouponService
import jp.co.sydato.crm.adk.data.service.OrderMenuService
import jp.co.sydato.crm.adk.ui.BaseViewModel
import jp.co.sydato.crm.adk.ui.cart.CartViewModel
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuViewModel
import jp.co.sydato.crm.adk.ui.postNetworkError
import jp.co.sydato.crm.adk.util.rx.loadingWhileSubscribed
import jp.co.sydato.crm.adk.util.rx.observeOnMain
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve
import org.kodein.di.generic.instance
import java.util.Calendar
import java.util.concurrent.TimeUnit

class CouponViewModel(
    private val appPreferences: AppPreferences,
    private val couponService: CouponService,
    private val orderMenuService: OrderMenuService
) : BaseViewModel() {
    /**
     * Subscription of the running use flow. Each useSelectedCoupon call replaces it, cancelUse
     * disposes it, and the takeWhile guard reads it to stop the ticks.
     */
    private var currentDisposable: Disposable? = null

    val selectedCoupon = ObservableField<Coupon>()
    /**
     * Seconds left in the usable window: set once from the computed total, then lowered by one on
     * each tick.
     */
    private val remainingSeconds = ObservableLong()
    private val couponStatus =
        ObservableField<CouponDetailActivity.UsageState>(CouponDetailActivity.UsageState.NOT_YET_USED)
    private val usedCoupon = ObservableField<Coupon>()
    private val inProgress = ObservableBoolean(false)

    private val canUse = ObservableBoolean(false)
    /**
     * Confirmed selection, kept apart from selectedCoupon. confirmSelection sets it,
     * clearSelection empties it and couponsAvailable returns it.
     */
    private val couponState = ObservableField<Coupon>()

    private val orderMenuViewModel by instance<OrderMenuViewModel>()
    private val cartViewModel by instance<CartViewModel>()

    fun getRemainingSeconds(): ObservableLong {
        return remainingSeconds
    }

    fun getCouponStatus(): ObservableField<CouponDetailActivity.UsageState> {
        return couponStatus
    }

    fun getUsedCoupon(): ObservableField<Coupon> {
        return usedCoupon
    }

    fun getCanUse(): ObservableBoolean {
        return canUse
    }

    fun getInProgress(): ObservableBoolean {
        return inProgress
    }

    /**
     * A 12-character number shows its first 10 characters plus "...". A missing coupon or number
     * gives an empty string.
     */
    fun getShortCouponNo(): String {
        val coupon = selectedCoupon.get() ?: return ""
        val couponNo = coupon.no ?: return ""
        return if (couponNo.length > 10) {
            couponNo.substring(0, 10) + "..."
        } else couponNo
    }

    fun isCouponUsedByCustomer(): Boolean {
        val coupon = selectedCoupon.get() ?: return false
        return coupon.couponsCustomerId in getUsedCouponIds()
    }

    /**
     * Tests only the lowest bit of condition, so a condition of 3 passes and 2 fails. With no
     * coupon selected it reports true.
     */
    fun isConditionMet(): Boolean {
        val coupon = selectedCoupon.get() ?: return true
        return (coupon.condition and 0x01) == 0x01
    }

    /**
     * The branch is chosen before any network work: an id not yet in the stored used list is
     * redeemed on the server, while a listed one resumes from its stored time. The previous run is
     * disposed first so two timers never lower remainingSeconds together.
     */
    fun useSelectedCoupon() {
        val coupon = selectedCoupon.get() ?: return
        val couponId = coupon.couponsCustomerId ?: return
        val isUnused = couponId !in getUsedCouponIds()

        currentDisposable?.dispose()
        currentDisposable = Observable.just(isUnused)
            .flatMap { shouldUpdateUsage ->
                checkAndUseCoupon(couponId, shouldUpdateUsage)
            }
            .observeOnMain()
            .loadingWhileSubscribed(loading)
            .doOnNext { updateRemainingSeconds(it) }
            .filter { updateCouponStatus(it) }
            .flatMap { countdownTicks(it) }
            .takeWhile { isNotDisposed(it) }
            .subscribeBy(
                onError = { handleUseError(it) },
                onComplete = { markCouponUsed() },
                onNext = { decrementRemainingSeconds(it) }
            )
            .also(::addDisposable)
    }

    private fun decrementRemainingSeconds(it: Long) {
        remainingSeconds.set(remainingSeconds.get() - 1L)
    }

    private fun markCouponUsed() {
        couponStatus.set(CouponDetailActivity.UsageState.USED)
    }

    private fun handleUseError(error: Throwable) {
        return error.postNetworkError(errorEvent)
    }

    private fun isNotDisposed(it: Long) = !currentDisposable!!.isDisposed

    private fun countdownTicks(it: Long): Observable<Long> {
        return Observable.interval(1L, 1L, TimeUnit.SECONDS)
            .take(it)
            .subscribeOnAndObserve(Schedulers.computation())
    }

    private fun updateCouponStatus(it: Long): Boolean {
        val togo = it > 0
        couponStatus.set(if (togo) CouponDetailActivity.UsageState.CAN_USE else CouponDetailActivity.UsageState.USED)
        return togo
    }

    private fun updateRemainingSeconds(it: Long) {
        remainingSeconds.set(it)
    }

    /**
     * A first use turns the server's usedAt into epoch milliseconds, falling back to the current
     * time when it is null, stores it, and starts the full COUPON_USE_TIMEOUT. A repeat use
     * derives the seconds left from the stored time.
     */
    private fun checkAndUseCoupon(
        couponId: String,
        shouldUpdateUsage: Boolean
    ) = if (shouldUpdateUsage) couponService.useCoupon(couponId)
        .map { it.usedAt?.let { Calendar.getInstance().apply { time = it }.timeInMillis } ?: Calendar.getInstance().timeInMillis }
        .doOnSuccess(::saveUsedCouponAt)
        .toObservable().map { fixedTimeout(it) }
    else Observable.just(appPreferences.getCouponUsedAt(couponId)).map { remainingSecondsFrom(it) }

    /**
     * Works in whole seconds: a coupon used at second 1000, checked at second 1300, has 1000 + 900
     * - 1300 = 600 left. Past the window the result is zero or negative.
     */
    private fun remainingSecondsFrom(it: Long): Long {
        val now = Calendar.getInstance().timeInMillis / 1000L
        val serverTimeout = it / 1000L
        return serverTimeout + COUPON_USE_TIMEOUT - now
    }

    private fun fixedTimeout(it: Long) = COUPON_USE_TIMEOUT

    private fun saveUsedCouponAt(it: Long) = saveUsedCoupon(it)

    /**
     * Appends the id to the comma-separated list that getUsedCouponIds splits, and stores the use
     * time under the same id, so later calls take the resume branch.
     */
    private fun saveUsedCoupon(usedAt: Long) {
        selectedCoupon.get()?.let { coupon ->
            appPreferences.couponUsed = appPreferences.couponUsed + "," + coupon.couponsCustomerId
            appPreferences.setCouponUsedAt(coupon.couponsCustomerId, usedAt)
        }
    }

    fun clearSelection() {
        couponState.set(null)
    }

    fun confirmSelection() {
        couponState.set(selectedCoupon.get())
    }

    /**
     * Only stops the flow; the status and remaining seconds keep their last values.
     */
    fun cancelUse() {
        currentDisposable?.dispose()
    }

    fun couponsAvailable() = couponState.get()
    private fun getUsedCouponIds() = appPreferences.couponUsed.split(",")

    companion object {
        // seconds a coupon stays usable after it was used
        private const val COUPON_USE_TIMEOUT = 900L
    }
}
