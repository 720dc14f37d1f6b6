/*
 * Runs the app from launch to the main screen under Robolectric and checks the home tab's feed
 * list: its rows and paging, the floating ad dialog, a notice's body, and the action each feed
 * code starts. mainScreen marks the first run done, launches until MainActivity and waits for
 * rows. rowAt, scrollToEnd and tap drive the RecyclerView by stepping the main looper in 16 ms
 * frames. shown runs pending fragment transactions first, so the visible tab fragment it returns
 * is current.
 */
package jp.co.sydato.crm.adk.ui.main

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.Feeds
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.backend
import jp.co.sydato.crm.adk.AppTestSupport.idleUntil
import jp.co.sydato.crm.adk.AppTestSupport.visibleTexts
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitActivity
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubActivity
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteActivity
import jp.co.sydato.crm.adk.ui.coupons.CouponsFragment
import jp.co.sydato.crm.adk.ui.menu.MenuActivity
import jp.co.sydato.crm.adk.ui.order.OrderHistoryActivity
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.widget.FloatingAdDialog
import jp.co.tullys.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Home tab (C1-C4): the feed with its paging, the floating ad, a notice's body and the actions of the rows, from
 * the app's start against the backend stand-in.
 */
@RunWith(AppTestRunner::class)
class HomeTest {

    /**
     * Seconds since the epoch. Feed times are in seconds, while the kept ad time is in
     * milliseconds, hence the ×1000 below.
     */
    private val now = System.currentTimeMillis() / 1000

    @Test
    fun homeFeedShowsNoticesAndFeedsAndLoadsTheNextPageAtTheEnd() {
        // Fifteen feeds, each one second older than the one before, so feed 1 is the newest.
        repeat(15) { backend.feeds.feed(Feeds.Item(it + 1, "feed ${it + 1}", "", null, "https://example.com/${it + 1}", now - it)) }
        backend.feeds.topAd(Feeds.Item(50, "top", "", "601", null, now))
        backend.feeds.notice(Feeds.Item(60, "お知らせ", "本文", null, null, now - 60))
        val main = mainScreen()
        val list = homeList(main)
        // top ads, beans, notice header, the notice, page 1's ten feeds
        assertEquals(14, list.adapter!!.itemCount)
        // Row 3 is the notice itself, after the top ads, beans and notice header rows.
        val notice = rowAt(list, 3)
        idleUntil { visibleTexts(notice).any { it.contains("お知らせ") } }

        scrollToEnd(list)
        // 14 rows plus the 5 remaining feeds gives 19.
        idleUntil { list.adapter!!.itemCount == 19 } // page 2: the five left

        scrollToEnd(list)
        // A short wait that does not fail. The count must stay at 19.
        idleUntil(1, failing = false) { list.adapter!!.itemCount > 19 }
        assertEquals(19, list.adapter!!.itemCount) // all 15 loaded: no page 3
    }

    @Test
    fun floatingAdShowsOnceAndItsTapRunsItsAction() {
        backend.feeds.floatingAd(Feeds.Item(70, "ad", "", "601", null, now - 10))
        val main = mainScreen(waitForDialog = true)
        // mainScreen waited for this dialog, so it is the latest one.
        val ad = ShadowDialog.getLatestDialog() as FloatingAdDialog
        assertTrue(ad.isShowing)

        // The ad carries code 601, the coupon tab's code, so its tap closes the ad and shows
        // CouponsFragment.
        tap(ad.findViewById(R.id.imageVideoView))
        assertFalse(ad.isShowing)
        assertTrue(shown(main) is CouponsFragment)
        // The ad's time, in milliseconds, is kept in preferences.
        assertEquals((now - 10) * 1000, AppTestSupport.preferences().adShowTime)

        // back on the home tab the feed is shown again (the kept answer): the closed ad is not
        main.binding.content.bottomNavigation.selectedItemId = R.id.home
        idleUntil { shown(main) is HomeFragment && homeList(main).adapter!!.itemCount > 0 }
        assertFalse(ad.isShowing)
    }

    @Test
    fun noticeRowOpensItsBody() {
        backend.feeds.notice(Feeds.Item(60, "お知らせ", "店舗営業時間変更のお知らせです", null, null, now - 60))
        val main = mainScreen()
        tap(rowAt(homeList(main), 2))

        // The tap puts exactly one NoticeBodyDialog among the home fragment's child fragments. Its
        // only visible text is the notice's body.
        val body = home(main).childFragmentManager.fragments.filterIsInstance<NoticeBodyDialog>().single()
        assertEquals(listOf("店舗営業時間変更のお知らせです"), visibleTexts(body.requireView()))
        // A tap on the body closes the dialog.
        tap(body.requireView())
        assertTrue(home(main).childFragmentManager.fragments.none { it is NoticeBodyDialog })
    }

    @Test
    fun eachFeedActionCodeOpensItsScreenOrTab() {
        // Codes that switch tabs, then codes that start a screen. The codes 1301, 302 and 0 each
        // have their own case below.
        val tabIds = mapOf("301" to R.id.home, "601" to R.id.coupon, "701" to R.id.storeSearch, "801" to R.id.order, "1201" to R.id.card)
        val screens = mapOf("901" to MenuActivity::class.java, "1001" to BeansClubActivity::class.java,
            "1002" to RouletteActivity::class.java, "1101" to BenefitActivity::class.java)
        // Twelve codes in all: five tab codes, four screen codes and three others, one feed each.
        val codes = tabIds.keys + screens.keys + listOf("1301", "302", "0")
        // newest first: the feed of codes[i] is row i of the feeds
        codes.forEachIndexed { i, code ->
            backend.feeds.feed(Feeds.Item(i + 1, code, "", code, "https://example.com/page$i", now - i))
        }
        val main = mainScreen()
        val app = AppTestSupport.app
        codes.forEachIndexed { i, code ->
            if (shown(main) !is HomeFragment) {
                main.binding.content.bottomNavigation.selectedItemId = R.id.home
                idleUntil { shown(main) is HomeFragment }
            }
            while (shadowOf(app).nextStartedActivity != null) Unit // what the tabs asked before (permissions)
            tap(rowAt(homeList(main), 1 + i)) // the beans row first, then the feeds
            val started: Intent? = shadowOf(app).nextStartedActivity
            when (code) {
                in tabIds -> {
                    // The code is the assertion message, so a failure names the row.
                    assertEquals(code, tabIds[code], main.binding.content.bottomNavigation.selectedItemId)
                    assertNull(code, started?.component)
                }
                in screens -> assertEquals(code, screens[code]!!.name, started?.component?.className)
                "1301" -> {
                    assertEquals(R.id.order, main.binding.content.bottomNavigation.selectedItemId)
                    assertEquals(OrderHistoryActivity::class.java.name, started?.component?.className)
                }
                "302" -> { // the feed's page in the browser
                    assertEquals(Intent.ACTION_VIEW, started?.action)
                    assertEquals("https://example.com/page$i", started?.dataString)
                }
                else -> { // any other code: its URL in the in-app browser
                    assertEquals(WebViewActivity::class.java.name, started?.component?.className)
                    // The URL may come in the intent's data or in a "url" extra; either one
                    // passes.
                    assertEquals("https://example.com/page$i", started?.dataString ?: started?.extras?.getString("url"))
                }
            }
        }
    }

    // --- helpers ---------------------------------------------------------------------------------

    /** A later run up to the main screen, once its home feed is in (and the floating ad up, when asked). */
    private fun mainScreen(waitForDialog: Boolean = false): MainActivity {
        AppTestSupport.preferences().firstTime = false
        val main = AppTestSupport.launch(until = { it is MainActivity }).get() as MainActivity
        // The floating ad shows over the feed, so a test that wants it also waits for the latest
        // dialog to be showing.
        idleUntil { homeList(main).childCount > 0 && (!waitForDialog || ShadowDialog.getLatestDialog()?.isShowing == true) }
        return main
    }

    /**
     * If several HomeFragments are attached, the first is taken.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()

    private fun homeList(main: MainActivity): RecyclerView = home(main).requireView().findViewById(R.id.recyclerView)

    /** The tab's fragment on screen. */
    private fun shown(main: MainActivity): Fragment {
        // Pending transactions run first so a tab just selected is counted. single requires
        // exactly one unhidden fragment in the tab container.
        main.supportFragmentManager.executePendingTransactions()
        return main.supportFragmentManager.fragments.single { it.id == R.id.frameLayout && !it.isHidden }
    }

    /** Row [position] of [list], scrolled into view (past the end of a page: the next page is loaded). */
    private fun rowAt(list: RecyclerView, position: Int): View {
        // A row past the loaded count: the list scrolls to the top, then to the end to load the
        // next page, and waits until the row exists.
        if (position >= list.adapter!!.itemCount) {
            list.scrollToPosition(0)
            idleUntil { list.findViewHolderForAdapterPosition(0) != null }
            scrollToEnd(list)
            idleUntil { position < list.adapter!!.itemCount }
        }
        // asked again each frame: a scroll asked while rows are laid out again (their images come in) is dropped
        val looper = shadowOf(Looper.getMainLooper())
        // Each pass scrolls, then advances the looper by one 16 ms frame before checking for the
        // row's holder.
        idleUntil {
            list.scrollToPosition(position)
            looper.idleFor(Duration.ofMillis(16))
            list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Swipes up until the list's end, as a user does (the list idle with nothing more to scroll). */
    private fun scrollToEnd(list: RecyclerView) {
        val looper = shadowOf(Looper.getMainLooper())
        idleUntil {
            // A swipe of one list height is made only while the list is idle and can still scroll
            // down, so a scroll in flight is not cut short.
            if (list.scrollState == RecyclerView.SCROLL_STATE_IDLE && list.canScrollVertically(1)) list.smoothScrollBy(0, list.height)
            looper.idleFor(Duration.ofMillis(16))
            // Done when the list is idle and canScrollVertically(1) is false, meaning nothing is
            // left below.
            list.scrollState == RecyclerView.SCROLL_STATE_IDLE && !list.canScrollVertically(1)
        }
    }

    /** A tap, past the rows' 500 ms double-tap guard (kept on the window's decor view). */
    private fun tap(view: View) {
        // Clears the last-click time on the view and on each ancestor up to the root, so the guard
        // sees no earlier tap.
        generateSequence(view) { it.parent as? View }.forEach { it.setTag(R.id.single_click_tag_last_single_click_millis, null) }
        AppTestSupport.click(view)
    }
}
