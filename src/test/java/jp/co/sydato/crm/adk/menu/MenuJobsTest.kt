/*
 * Robolectric tests for the menu catalogue screen, run against a backend seeded in the init block
 * with two categories and one menu in each. openMenu sends the menu action to the main screen's
 * controller, starts the activity the app then launched, and waits until pageTexts finds menus on
 * the pager's current page. If that wait times out, it throws with a dump of the tabs, the pager's
 * size and scroll, and each page's lists. The tests check the first tab and its menus, opening a
 * menu's detail, a rotated-away screen's adapter staying quiet, and a second open reusing the
 * menus it already loaded.
 */
package jp.co.sydato.crm.adk.menu

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import backend.Menus
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.backend
import jp.co.sydato.crm.adk.AppTestSupport.click
import jp.co.sydato.crm.adk.AppTestSupport.idleUntil
import jp.co.sydato.crm.adk.AppTestSupport.visibleTexts
import jp.co.sydato.crm.adk.databinding.MenuActivityBinding
import jp.co.sydato.crm.adk.databinding.MenuDetailActivityBinding
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.menu.MenuActivity
import jp.co.sydato.crm.adk.ui.menu.MenuDetailActivity
import jp.co.tullys.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** I1: the menu catalogue, its categories, a menu's detail, and the 30-minute history throttle of its requests. */
@RunWith(AppTestRunner::class)
class MenuJobsTest {

    private val main = AppTestSupport.laterRun()

    /**
     * JUnit builds a new instance for each test, so this seeding happens once per test.
     */
    init {
        backend.menus.category(1, "コーヒー")
        backend.menus.category(2, "フード")
        // The last argument ties the menu to category ids. The tests expect ブレンド on the first
        // category's page.
        backend.menus.menu(Menus.Menu(10, "ブレンド", "350円", listOf(1)))
        backend.menus.menu(Menus.Menu(20, "サンド", "500円", listOf(2)))
    }

    /**
     * The !! fails fast if the screen's root view was not inflated through data binding.
     */
    private fun binding(activity: Activity): ViewDataBinding =
        DataBindingUtil.getBinding(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    /** The catalogue, as the menu action (a deep link, a home feed row) opens it. */
    private fun openMenu(): ActivityController<out Activity> {
        main.newIntent(Intent("jp.co.sydato.crm.adk.action.VIEW_MENU").setPackage(AppTestSupport.PACKAGE))
        // nextStartedActivity is the intent the app launched in reply to the action. start drives
        // an activity through its lifecycle for that intent.
        return AppTestSupport.start(shadowOf(AppTestSupport.app).nextStartedActivity).also { menu ->
            if (!idleUntil(failing = false) { pageTexts(menu.get() as MenuActivity).isNotEmpty() }) {
                // Only reached when idleUntil, told not to fail, gives up and returns false.
                val b = binding(menu.get()) as MenuActivityBinding
                throw AssertionError("categories ${visibleTexts(b.menuList)} pager ${b.pager.childCount} ${b.pager.width}x${b.pager.height} scroll ${b.pager.scrollX} " +
                    "pages ${(0 until b.pager.childCount).map { b.pager.getChildAt(it).let { p -> "${p.left}:${visibleTexts(p)}:${AppTestSupport.viewsOf(p).filterIsInstance<RecyclerView>().map { r -> "${r.adapter?.itemCount}/${r.childCount}/${r.height}" }}" } }}")
            }
        }
    }

    /** The menus shown on the pager's current page. */
    private fun pageTexts(menu: MenuActivity): List<String> {
        val pager = (binding(menu) as MenuActivityBinding).pager
        // A page counts as current when its left edge equals the pager's scrollX. Mid-scroll or
        // before layout, no page matches and the result is empty.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.left == pager.scrollX } ?: return emptyList()
        return visibleTexts(page)
    }

    @Test
    fun i1_theCatalogueShowsItsCategoriesTheFirstOnesMenusAndAMenusDetail() {
        val menu = openMenu().get() as MenuActivity
        val binding = binding(menu) as MenuActivityBinding
        assertEquals(2, binding.menuList.adapter!!.itemCount) // a tab a category, the first selected
        assertEquals("コーヒー", visibleTexts(binding.menuList).first())
        assertEquals(true, "ブレンド" in pageTexts(menu))

        val pager = binding.pager
        // single fails unless exactly one page lines up with the scroll.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.left == pager.scrollX }
        val rows = AppTestSupport.viewsOf(page).filterIsInstance<RecyclerView>().single()
        menu.window.decorView.setTag(R.id.single_click_tag_last_single_click_millis, null) // past the taps' debounce
        // The first row of the first category's list is ブレンド.
        click(rows.getChildAt(0))
        val detail = AppTestSupport.start(shadowOf(AppTestSupport.app).nextStartedActivity).get() as MenuDetailActivity
        assertEquals("ブレンド", (binding(detail) as MenuDetailActivityBinding).textMenuName.text.toString())
    }

    @Test
    fun i1_aCatalogueRebuiltOnRotationLeavesTheClosedScreenAlone() {
        val menu = openMenu()
        // Counts changes on the adapter of the instance that recreate is about to destroy.
        var closedScreenUpdates = 0
        (binding(menu.get()) as MenuActivityBinding).menuList.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { closedScreenUpdates++ }
        })
        menu.recreate()
        // The rebuilt screen must finish loading before the count is checked, or an update
        // arriving late would go unseen.
        idleUntil { "ブレンド" in pageTexts(menu.get() as MenuActivity) }
        assertEquals(0, closedScreenUpdates)
    }

    @Test
    fun i1_withinThirtyMinutesTheCatalogueShowsWhatItLoadedWithoutAskingAgain() {
        val first = openMenu()
        // The first screen is fully destroyed before the server's menu changes.
        first.pause().stop().destroy()
        backend.menus.menu(Menus.Menu(11, "カフェラテ", "400円", listOf(1))) // the server's menu changes meanwhile

        val again = openMenu().get() as MenuActivity
        idleUntil { "ブレンド" in pageTexts(again) }
        // カフェラテ belongs to category 1, so it would appear on this page if the menus had been
        // fetched again.
        assertEquals(false, "カフェラテ" in pageTexts(again))
    }
}
