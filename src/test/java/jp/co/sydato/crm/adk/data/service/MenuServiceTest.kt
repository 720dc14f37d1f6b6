/*
 * Starts a backend test server seeded with two menu categories and two menus, then asks the app's
 * MenuService for all categories and for one category's menus. await collects what each call
 * emits, and the assertions read the names in its last value.
 */
package jp.co.sydato.crm.adk.data.service

import android.app.Application
import backend.Menus
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The menu catalogue: its categories and a category's menus. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenuServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val server = BackendTestSupport.start(application) { server ->
        server.menus.category(1, "コーヒー")
        server.menus.category(2, "フード")
        // The last argument lists category ids: menu 10 belongs to category 1 and menu 20 to
        // category 2, so asking for category 2 yields only the second menu.
        server.menus.menu(Menus.Menu(10, "ブレンド", "350円", listOf(1)))
        server.menus.menu(Menus.Menu(20, "サンド", "500円", listOf(2)))
    }

    @Test
    fun theCategoriesAndTheMenusOfOne() {
        assertEquals(listOf("コーヒー", "フード"), await(app<MenuService>().getCategories()).values().last().map { it.name })
        assertEquals(listOf("サンド"), await(app<MenuService>().getMenus(2)).values().last().map { it.name })
    }
}
