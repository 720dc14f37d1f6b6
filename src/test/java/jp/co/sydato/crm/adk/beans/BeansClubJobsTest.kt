/*
 * Robolectric tests of the points club screens, driven through the app against the shared test
 * backend. Each test first seeds the backend for the device's account with points, exchange items,
 * lottery chances or prizes. It then opens the club by delivering the club's intent action to the
 * main screen controller and follows each screen the app starts with next(). Assertions check both
 * the views and what the backend recorded: the remaining points and the coupons given.
 */
package jp.co.sydato.crm.adk.beans

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.Beans
import java.time.Duration
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.backend
import jp.co.sydato.crm.adk.AppTestSupport.click
import jp.co.sydato.crm.adk.AppTestSupport.confirmDialog
import jp.co.sydato.crm.adk.AppTestSupport.idleUntil
import jp.co.sydato.crm.adk.AppTestSupport.visibleTexts
import jp.co.sydato.crm.adk.databinding.BeansClubActivityBinding
import jp.co.sydato.crm.adk.databinding.BenefitConfirmActivityBinding
import jp.co.sydato.crm.adk.databinding.BenefitDetailActivityBinding
import jp.co.sydato.crm.adk.databinding.PointHistoryActivityBinding
import jp.co.sydato.crm.adk.databinding.RouletteActivityBinding
import jp.co.sydato.crm.adk.databinding.RouletteDialogBinding
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.confirm.BenefitConfirmActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailActivity
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubActivity
import jp.co.sydato.crm.adk.ui.bean.club.BeansGuideDialog
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryActivity
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteActivity
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteResultDialog
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.tullys.app.R
import jp.co.valvilio.MainThreadCrashes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** E1-E6: the points club, its benefits and their exchange, the point history, the roulette. */
@RunWith(AppTestRunner::class)
class BeansClubJobsTest {

    @get:Rule val crashes = MainThreadCrashes()

    /**
     * JUnit builds a new test instance for every test, so each test drives its own main screen
     * controller.
     */
    private val main = AppTestSupport.laterRun()
    /**
     * single() fails the test unless exactly one backend account carries the device's token.
     */
    private val account = backend.accounts.all().single { it.token() == AppTestSupport.accountManager().token }
    /**
     * Epoch seconds one week ahead (7 × 86400 = 604800 s after now), passed to every Beans.Item
     * these tests create.
     */
    private val nextWeek = System.currentTimeMillis() / 1000 + 7 * 86400

    /**
     * The first child of the content view is the root of the activity's bound layout. The !! fails
     * the test when that layout is not data-bound.
     */
    private inline fun <reified B : ViewDataBinding> bindingOf(activity: Activity): B =
        DataBindingUtil.getBinding<B>(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    /** Follows the screen the last tap started. */
    private fun next(): ActivityController<out Activity> {
        // peek only looks at the queue, so nothing is consumed until the start below pops the
        // intent with nextStartedActivity.
        idleUntil { shadowOf(AppTestSupport.app).peekNextStartedActivity() != null }
        return AppTestSupport.start(shadowOf(AppTestSupport.app).nextStartedActivity)
    }

    /** The club, as the points club action (a deep link, a feed row) opens it; the first visit's guide is closed. */
    private fun openClub(firstVisit: Boolean = false): BeansClubActivity {
        // Set before the club opens so it decides whether the guide appears. e1 passes true and
        // then expects the club to have cleared it.
        AppTestSupport.preferences().isBeansClubGuideFirstShow = firstVisit
        // Delivered to the running main screen as a new intent, so the club opens the way a deep
        // link opens it.
        main.newIntent(Intent("jp.co.sydato.crm.adk.action.VIEW_BEANS").setPackage(AppTestSupport.PACKAGE))
        val club = next().get() as BeansClubActivity
        // A non-empty points text is the sign that the club has loaded the balance.
        idleUntil { bindingOf<BeansClubActivityBinding>(club).pointsText.text.isNotEmpty() }
        return club
    }

    /**
     * Kept so a test can recreate the benefits screen through its controller.
     */
    private lateinit var benefitsScreen: ActivityController<out Activity>

    private fun openBenefits(): BenefitActivity {
        click(bindingOf<BeansClubActivityBinding>(openClub()).exchangeText)
        benefitsScreen = next()
        val benefits = benefitsScreen.get() as BenefitActivity
        idleUntil { rows(benefits).childCount > 0 }
        return benefits
    }

    /**
     * Takes the first RecyclerView in the view tree's order, which is the benefits list on these
     * screens.
     */
    private fun rows(activity: Activity): RecyclerView =
        AppTestSupport.viewsOf(activity.window.decorView).filterIsInstance<RecyclerView>().first()

    @Test
    fun e1_theClubShowsThePointsAndGuidesTheFirstVisit() {
        backend.beans.grant(account, 1200, "ご購入")
        val club = openClub(firstVisit = true)

        // The expected text ends with a space: 1200 is shown as "1,200 ".
        assertEquals("1,200 ", bindingOf<BeansClubActivityBinding>(club).pointsText.text.toString())
        idleUntil { (club as FragmentActivity).supportFragmentManager.fragments.any { it is BeansGuideDialog } }
        assertTrue("the guide shows once", !AppTestSupport.preferences().isBeansClubGuideFirstShow)
    }

    @Test
    fun e2_exchangingFromTheListCostsPointsAndGivesACoupon() {
        backend.beans.grant(account, 800, "ご購入")
        // The balances across these tests show this item costs 500 points: 800 becomes 300, 600
        // becomes 100, and 200 is refused.
        backend.beans.item(Beans.Item(7, "ドリンクチケット", 500, nextWeek, 300))
        val benefits = openBenefits()
        val row = rows(benefits).getChildAt(0)
        assertTrue(visibleTexts(row).toString(), "ドリンクチケット" in visibleTexts(row))

        click(row.findViewById(R.id.exchange_btn))
        // The exchange runs only after the confirmation dialog is accepted.
        confirmDialog()

        val confirm = next().get() as BenefitConfirmActivity
        assertEquals("ドリンクチケット", bindingOf<BenefitConfirmActivityBinding>(confirm).labelView.text.toString())
        assertEquals(300, backend.beans.points(account))
        // The backend records the coupon the exchange gave under the item's name.
        assertEquals(listOf("ドリンクチケット"), backend.coupons.of(account).map { it.name })
    }

    @Test
    fun e2_theBenefitsStayListedWhenTheScreenIsRecreated() {
        backend.beans.item(Beans.Item(7, "ドリンクチケット", 500, nextWeek, 300))
        openBenefits()
        // Recreates the activity as a configuration change would, and the list must come back
        // filled.
        benefitsScreen.recreate()
        idleUntil { rows(benefitsScreen.get()).let { it.childCount > 0 && "ドリンクチケット" in visibleTexts(it.getChildAt(0)) } }
    }

    @Test
    fun e2_tooFewPointsExchangeNothing() {
        backend.beans.grant(account, 200, "ご購入")
        backend.beans.item(Beans.Item(7, "ドリンクチケット", 500, nextWeek, 300))
        val benefits = openBenefits()

        click(rows(benefits).getChildAt(0).findViewById(R.id.exchange_btn))
        confirmDialog()

        idleUntil { "ポイントが不足しています" in (ShadowToast.getTextOfLatestToast() ?: "") }
        // Nothing was started, so no confirmation screen follows a refused exchange.
        assertNull(shadowOf(AppTestSupport.app).nextStartedActivity)
        assertEquals(200, backend.beans.points(account))
        assertTrue(backend.coupons.of(account).isEmpty())
    }

    @Test
    fun e3_e4_aBenefitsDetailExchangesAndTheConfirmationLeadsToTheGift() {
        backend.beans.grant(account, 600, "ご購入")
        backend.beans.item(Beans.Item(7, "ドリンクチケット", 500, nextWeek, 300))
        // Tapping the row itself, not its exchange button, opens the detail screen.
        click(rows(openBenefits()).getChildAt(0))
        val detail = next().get() as BenefitDetailActivity
        // The detail counts as loaded once the view bound as textExpiry shows the item's name.
        idleUntil { bindingOf<BenefitDetailActivityBinding>(detail).textExpiry.text.toString() == "ドリンクチケット" }

        click(bindingOf<BenefitDetailActivityBinding>(detail).textDescription) // "exchange"
        confirmDialog()
        val confirm = next().get() as BenefitConfirmActivity
        assertEquals(100, backend.beans.points(account))

        // "To my gifts": the coupon tab of the main screen, with the coupon the exchange gave.
        click(bindingOf<BenefitConfirmActivityBinding>(confirm).subtitleView)
        // The started intent is handed to the existing main screen controller as a new intent, not
        // built as a second main screen.
        val intent: Intent = shadowOf(AppTestSupport.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, AppTestSupport.screenOf(intent))
        main.newIntent(intent)
        idleUntil { main.get().binding.content.bottomNavigation.selectedItemId == R.id.coupon }
        idleUntil { "ドリンクチケット" in visibleTexts(main.get()) }
    }

    @Test
    fun e5_thePointHistoryPagesOnAsTheUserScrollsToItsEnd() {
        // Fifteen grants of 1 to 15 points, each with its own numbered label, so the history holds
        // more entries than one page of 10.
        repeat(15) { backend.beans.grant(account, it + 1, "ご購入 ${it + 1}") }
        click(bindingOf<BeansClubActivityBinding>(openClub()).beansListLayout.goToBeansList)
        val history = next().get() as PointHistoryActivity
        val list = bindingOf<PointHistoryActivityBinding>(history).historyList
        // failing = false lets the assertEquals below report the actual count when the first page
        // never reaches 11 rows.
        idleUntil(failing = false) { list.adapter!!.itemCount == 11 }
        assertEquals(11, list.adapter!!.itemCount) // the header and the first page of 10, newest first

        // The user swipes up at the end of the list.
        val now = SystemClock.uptimeMillis()
        // A down and a move 300 px up simulate the user's swipe, before the list is scrolled past
        // its last row.
        history.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 400f, 0))
        history.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100f, 100f, 0))
        list.scrollToPosition(10)
        list.scrollBy(0, 500)

        // 16 = the header plus all 15 entries, after the second page adds the last 5.
        idleUntil { list.adapter!!.itemCount == 16 }
    }

    @Test
    @Config(shadows = [ReviewHost.Factory::class], instrumentedPackages = ["com.google.android.play.core.review"])
    fun e6_aRouletteSpinShowsThePrizeAndAsksForAReview() {
        // Cleared first so launched counts only this test's review requests.
        ReviewHost.reset()
        backend.beans.lotteryChances(account, 1)
        backend.beans.prize(Beans.Prize(1, "500ポイント", 500))
        // The view bound as historyText is the one that opens the roulette.
        click(bindingOf<BeansClubActivityBinding>(openClub()).historyText)
        val roulette = next().get() as RouletteActivity
        idleUntil { bindingOf<RouletteActivityBinding>(roulette).startButton.isShown }

        click(roulette.findViewById(R.id.start_button))
        // Runs the main looper 4 s ahead, past the end of the wheel's turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)) // the wheel turns for 3 s

        var dialog: RouletteResultDialog? = null
        // dialog is assigned inside the loop, and the wait ends only once the result dialog exists
        // and has built its view.
        idleUntil { dialog = roulette.supportFragmentManager.fragments.filterIsInstance<RouletteResultDialog>().firstOrNull(); dialog?.view != null }
        assertTrue(visibleTexts(dialog!!.requireView()).toString(), "500" in visibleTexts(dialog!!.requireView()))
        // The prize's 500 points were added to an account that had none.
        assertEquals(500, backend.beans.points(account))

        // The dialog's close handler is called directly, not through a tap.
        dialog!!.onCloseClicked()
        idleUntil { roulette.supportFragmentManager.fragments.none { it is RouletteResultDialog } }
        idleUntil { ReviewHost.launched == 1 } // a prize of 500 points or more asks for a review
    }
}
