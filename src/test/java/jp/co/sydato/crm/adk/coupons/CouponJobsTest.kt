package jp.co.sydato.crm.adk.coupons

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Coupons
import java.time.Clock
import java.time.Duration
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.backend
import jp.co.sydato.crm.adk.AppTestSupport.click
import jp.co.sydato.crm.adk.AppTestSupport.confirmDialog
import jp.co.sydato.crm.adk.AppTestSupport.idleUntil
import jp.co.sydato.crm.adk.AppTestSupport.visibleTexts
import jp.co.sydato.crm.adk.ui.coupons.CouponsFragment
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.tullys.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** D1-D3: the coupon tab, a coupon used in store (barcode and countdown), a coupon taken to a mobile order. */
@RunWith(AppTestRunner::class)
class CouponJobsTest {

    /**
     * JUnit makes a new instance for each test, so these run once per test. single throws unless
     * exactly one account has the device's token.
     */
    private val main = AppTestSupport.laterRun()
    private val account = backend.accounts.all().single { it.token() == AppTestSupport.accountManager().token }
    /**
     * Epoch seconds one day ahead, used as each coupon's expiry.
     */
    private val tomorrow = System.currentTimeMillis() / 1000 + 86400

    /**
     * Every coupon is worth 100 and expires tomorrow. The condition is set after construction.
     */
    private fun give(name: String, type: String = "both", condition: Int = 1) =
        backend.coupons.give(account, Coupons.Coupon(name, type, 100, tomorrow).also { it.condition = condition })

    /** Taps the coupon tab and waits for its list. */
    private fun couponTab(count: Int): RecyclerView {
        click(main.get().findViewById(R.id.coupon))
        val fragment = main.get().supportFragmentManager.findFragmentByTag(CouponsFragment::class.java.name)!!
        val list = AppTestSupport.viewsOf(fragment.requireView()).filterIsInstance<RecyclerView>().single()
        idleUntil { list.childCount == count }
        return list
    }

    /** Taps "use this coupon" on the row of [name] and opens the detail screen it starts. */
    private fun openCoupon(list: RecyclerView, name: String): ActivityController<out Activity> {
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { name in visibleTexts(it) }
        // openCoupon can run twice in one test, and without this the second tap would be dropped.
        main.get().window.decorView.setTag(R.id.single_click_tag_last_single_click_millis, null) // past the taps' debounce
        click(row.findViewById(R.id.use_gift_btn))
        val intent = shadowOf(AppTestSupport.app).nextStartedActivity
        // Waits until the detail screen is running and has not closed itself at once.
        return AppTestSupport.start(intent).also { idleUntil { !it.get().isFinishing } }
    }

    /**
     * The countdown reads as minutes and seconds, for example "15:00".
     */
    private fun remaining(detail: Activity) = detail.findViewById<TextView>(R.id.text_remaining_time).text.toString()

    /** Uses the coupon on [detail] as a user in store does: "eat in", then yes on the confirmation. */
    private fun useInStore(detail: Activity) {
        click(detail.findViewById(R.id.btn_shop_order))
        confirmDialog()
        // The barcode and a non-empty countdown show once the server accepts the use.
        idleUntil { detail.findViewById<View>(R.id.layout_barcode).isShown && remaining(detail).isNotEmpty() }
    }

    @Test
    @Config(qualifiers = "h800dp") // a screen both coupons' rows fit on
    fun d1_theCouponTabListsTheAccountsCoupons() {
        give("ブレンド無料")
        give("ケーキ100円引き", "every")

        // Both coupons' rows are expected in the order they were given.
        val list = couponTab(2)

        assertEquals(listOf("ブレンド無料", "ケーキ100円引き"), (0 until list.childCount).map { row ->
            visibleTexts(list.getChildAt(row)).first { it.startsWith("ブレンド") || it.startsWith("ケーキ") }
        })
        // The coupon tab keeps its window from screenshots while it is shown.
        assertTrue(main.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }

    @Test
    fun d1_noCouponsTellsSo() {
        couponTab(0)
        // With no coupons the tab shows a dialog holding the no_data text.
        idleUntil { visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains(main.get().getString(R.string.no_data)) }
    }

    @Test
    fun d2_usingACouponInStoreShowsItsBarcodeAndAFifteenMinuteCountdown() {
        val coupon = give("ブレンド無料", condition = 3) // bit 0x01 (with another): the use step comes first
        val detail = openCoupon(couponTab(1), "ブレンド無料").get()
        assertTrue(!detail.findViewById<View>(R.id.layout_barcode).isShown)

        useInStore(detail)

        // Either value is accepted, as one tick may pass before the read.
        assertTrue(remaining(detail), remaining(detail) in setOf("15:00", "14:59"))
        val barcode = detail.findViewById<ImageView>(R.id.img_barcode).drawable as BitmapDrawable?
        assertNotNull("the coupon's barcode is drawn", barcode?.bitmap)
        assertNotNull("the server recorded the use", coupon.usedAt())
        // The use is kept on the device: the coupon's id and the server's time of use.
        val preferences = AppTestSupport.preferences()
        assertTrue(preferences.couponUsed.split(",").contains(coupon.customerCouponId().toString()))
        // The server gives seconds, and the device keeps milliseconds.
        assertEquals(coupon.usedAt()!! * 1000, preferences.getCouponUsedAt(coupon.customerCouponId().toString()))
    }

    @Test
    fun d2_aCouponUsedEarlierCountsDownFromTheServersTimeOfUse() {
        give("ブレンド無料")
        val list = couponTab(1)
        // The server's clock runs five minutes behind the device: it records the use five minutes ago.
        backend.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofSeconds(-300))
        val first = openCoupon(list, "ブレンド無料")
        useInStore(first.get())
        assertEquals("15:00", remaining(first.get())) // a new use starts the full window

        // Back on the list, the user opens the coupon again before the list refreshes.
        first.get().onBackPressed()
        first.pause().stop().destroy()
        main.resume()
        // The list has not been refreshed, so the detail works from the stored use.
        val again = openCoupon(list, "ブレンド無料").get()
        idleUntil { remaining(again).isNotEmpty() }

        // The countdown runs from the server's time of use, so 15 minutes less 5 gives about
        // 10:00, less a tick or two.
        assertTrue(remaining(again), remaining(again) in setOf("10:00", "09:59", "09:58"))

        // one countdown runs: the time left falls as fast as the clock, not twice as fast
        val secondsLeft = { remaining(again).split(":").let { it[0].toInt() * 60 + it[1].toInt() } }
        val before = secondsLeft()
        val started = System.nanoTime()
        // This always waits the whole four seconds.
        idleUntil(seconds = 4, failing = false) { false }
        val elapsed = (System.nanoTime() - started) / 1e9
        // Two countdowns running together would drop about twice the elapsed time, for example 8
        // seconds in 4, and fail here.
        assertTrue("${before - secondsLeft()} s in $elapsed s", before - secondsLeft() <= elapsed + 1.5)
    }

    @Test
    fun d2_withoutTheFirstConditionBitTheBarcodeShowsAtOnce() {
        val direct = give("提示のみ", condition = 2) // other bits set, 0x01 unset

        val shown = openCoupon(couponTab(1), "提示のみ").get()

        assertTrue(shown.findViewById<View>(R.id.layout_barcode).isShown)
        assertTrue(!shown.findViewById<View>(R.id.btn_shop_order).isShown)
        assertNull("nothing is used at the server", direct.usedAt())
    }

    @Test
    fun d2_anExpiredCouponIsNotUsed() {
        val coupon = give("ブレンド無料")
        val detail = openCoupon(couponTab(1), "ブレンド無料").get()
        // Two days ahead of the device puts the server past the coupon's expiry of tomorrow.
        backend.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(2)) // past its expiry

        click(detail.findViewById(R.id.btn_shop_order))
        confirmDialog()

        // The server refuses the use with this message, and no use is recorded.
        idleUntil { ShadowToast.getTextOfLatestToast() == "このクーポンは有効期限切れです" }
        assertNull(coupon.usedAt())
        assertTrue(!detail.findViewById<View>(R.id.layout_barcode).isShown)
    }

    @Test
    fun d3_aMobileOrderCouponOpensTheOrderTab() {
        // A take-out mobile order coupon shows only the order button, labelled take out.
        give("モバイルオーダー100円引き", "mo_take_out")
        val detail = openCoupon(couponTab(1), "モバイルオーダー100円引き")
        val takeOut = detail.get().findViewById<View>(R.id.btn_mobile_order)
        assertEquals(detail.get().getString(R.string.order_take_out), visibleTexts(takeOut).single())
        assertTrue(!detail.get().findViewById<View>(R.id.btn_shop_order).isShown)

        click(takeOut)

        val intent: Intent = shadowOf(AppTestSupport.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, AppTestSupport.screenOf(intent))
        // CLEAR_TOP sends the user back to the existing main screen rather than stacking a new
        // one.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        detail.pause().stop()
        // The intent is delivered to the running main screen, as CLEAR_TOP would deliver it.
        main.newIntent(intent).resume()
        idleUntil { main.get().binding.content.bottomNavigation.selectedItemId == R.id.order }
        // The order tab is selected, and a visible fragment from the order package is shown.
        idleUntil { main.get().supportFragmentManager.fragments.any { it.isVisible && it.javaClass.`package`!!.name.endsWith(".ui.order") } }
    }
}
