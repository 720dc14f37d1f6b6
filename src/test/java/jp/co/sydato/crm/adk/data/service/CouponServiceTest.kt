package jp.co.sydato.crm.adk.data.service

import android.app.Application
import backend.Coupons
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.account
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.httpError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The coupons list, the use of a coupon, and the HTTP cache with the history throttle in front of the list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CouponServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val server = BackendTestSupport.start(application)
    private val inAWeek = System.currentTimeMillis() / 1000 + 7 * 86400

    @Test
    fun aUsedCouponLeavesTheListAndCannotBeUsedTwice() {
        val given = server.coupons.give(account(server), Coupons.Coupon("100円引き", "both", 100, inAWeek))

        val coupon = await(app<CouponService>().getCoupons(false)).values().single().single()
        // The app's id for a coupon is the server's customer-coupon id, as a string.
        assertEquals(given.customerCouponId().toString(), coupon.couponsCustomerId)
        assertEquals(server.host() + "/images/coupons/${given.couponId()}.png", coupon.imageUrl)

        assertNotNull(await(app<CouponService>().useCoupon(coupon.couponsCustomerId)).values().single().usedAt)
        assertEquals(emptyList<Coupon>(), await(app<CouponService>().getCoupons(false)).values().single())
        // A coupon already used is refused with 422.
        assertEquals(422, await(app<CouponService>().useCoupon(coupon.couponsCustomerId)).httpError().code)
    }

    @Test
    fun theCachedListComesFirstAndTheServerIsAskedOnceInTheHistoryWindow() {
        server.coupons.give(account(server), Coupons.Coupon("100円引き", "both", 100, inAWeek))
        await(app<CouponService>().getCoupons()).assertValueCount(1).assertComplete()

        server.coupons.give(account(server), Coupons.Coupon("200円引き", "both", 200, inAWeek))
        // Within the window the second call emits only the cached list, without the coupon given
        // since, and then fails with ApiFilterException; getCoupons(false) in the other test
        // reflects the server's changes between calls.
        val again = await(app<CouponService>().getCoupons())
        assertEquals(listOf(listOf("100円引き")), again.values().map { list -> list.map { it.name } })
        again.assertError(ApiFilterException)
    }
}
