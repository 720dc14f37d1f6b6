/*
 * Seeds the test server with one store, two order-menu categories and two menus, both in category
 * 1. It then checks what OrderMenuService returns for take-out at that store: only the categories
 * that hold menus, the menus split by their accessory flag, and an eat-in detail priced with tax.
 * The menus getter looks the service up from the app on each use.
 */
package jp.co.sydato.crm.adk.data.service

import android.app.Application
import backend.OrderMenus
import backend.Stores
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The mobile-order menu: categories, a category's menus with or without accessories, a menu's detail. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrderMenuServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val server = BackendTestSupport.start(application) { server ->
        server.stores.store(Stores.Store(1, "丸の内店", 35.68, 139.76, "00:00", "23:59", listOf()))
        server.orderMenus.category(1, "コーヒー")
        server.orderMenus.category(2, "フード")
        server.orderMenus.menu(OrderMenus.Menu(100, "カフェラテ", 400, 1, false, listOf()))
        // Menu 101 carries the true flag that AccessoriesParam.ONLY selects, and it is sold out at
        // store 1, which is why it comes back with menuEnabled false.
        server.orderMenus.menu(OrderMenus.Menu(101, "スリーブ", 0, 1, true, listOf())).soldOut(1, true)
    }
    private val menus get() = app<OrderMenuService>()

    @Test
    fun categoriesWithMenusAndTheirMenusWithOrWithoutAccessoriesAtTheStore() {
        assertEquals(listOf("コーヒー"), await(menus.fetchOrderCategories("take_out", 1)).values().single().menuCategories.map { it.name })
        assertEquals(listOf(100), await(menus.fetchOrderMenus(1, "take_out", 1, AccessoriesParam.EXCEPTED)).values().single().menus.map { it.id })
        val accessory = await(menus.fetchOrderMenus(1, "take_out", 1, AccessoriesParam.ONLY)).values().single().menus.single()
        assertEquals(listOf(101, false), listOf(accessory.id, accessory.menuEnabled))

        val detail = await(menus.fetchOrderMenuDetail(100, 1, "eat_in")).values().single()
        // Eat-in adds 10%: 400 plus 40 tax gives 440.
        assertEquals(listOf(400, 40, 440), listOf(detail.price, detail.tax, detail.priceWithTax))
    }
}
