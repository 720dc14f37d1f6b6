/*
 * Runs OrderService against the test server with one store, one latte with a size option, and a
 * signed-in account holding a card with balance 3000 and 500 linked points. It follows an order
 * from the cart through coupons, confirmation and cancellation, and also covers the older start
 * and restart cart calls. The properties initialise in declaration order, so the server is seeded
 * before signIn, the card and the point linkage use it. Each test builds its own cart through
 * cart().
 */
package jp.co.sydato.crm.adk.data.service

import android.app.Application
import backend.Coupons
import backend.Linkages
import backend.OrderMenus
import backend.Stores
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.httpError
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Mobile orders: the cart, coupons on it, confirm (paid from the main card and points) and cancel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrderServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val server = BackendTestSupport.start(application) { server ->
        server.stores.store(Stores.Store(STORE, "丸の内店", 35.68, 139.76, "00:00", "23:59", listOf()))
        server.orderMenus.category(1, "コーヒー")
        // Option 5 has two choices: 51 adds 0 and 52 adds 100 to the 400 base price.
        server.orderMenus.menu(OrderMenus.Menu(LATTE, "カフェラテ", 400, 1, false, listOf(
            OrderMenus.Option(5, "サイズ", true, false, listOf(OrderMenus.Choice(51, "S", 0), OrderMenus.Choice(52, "L", 100))))))
    }
    private val orders get() = app<OrderService>()
    private val account = signIn(server)
    private val card = server.cards.give(account, server.cards.plastic("6000111122223333", "4321", 3000))
    /**
     * Points for member id svc-1 with 500 available, and the account linked to that id, so only
     * svc-1 may pay with them.
     */
    private val points = server.linkages.points("svc-1", Linkages.Points(500, 0)).also { server.linkages.link(account, "svc-1") }

    /** Two large lattes to take out: 2 x (500 + 8% tax) = 1080. */
    private fun cart(): Int {
        val added = await(orders.addMenu(AddMenuRequestModel(LATTE, STORE, "take_out", 2, listOf(OptionResult(5, 52)))))
        return added.values().single().order.also { assertEquals(1080, it.amount) }.orderId
    }

    @Test
    fun aConfirmedOrderIsPaidFromTheMainCardAndItsPointsAndACancelGivesThemBack() {
        val id = cart()
        // Paying 100 points leaves 1080 - 100 = 980 for the card, so 3000 becomes 2020 and the
        // points drop from 500 to 400.
        assertEquals(true, await(orders.putConfirmOrder(id, 100, "svc-1")).values().single().result)
        assertEquals(listOf(3000 - 980, 400), listOf(card.balance(), points.available))
        assertEquals(listOf("cooking"), await(orders.fetchMobileOrders()).values().single().map { it.status })
        // Once confirmed, the order is no longer a cart at the store.
        assertEquals(emptyList<Order>(), await(orders.fetchMobileCart(STORE)).values().single())

        assertEquals("canceled", await(orders.putCancelOrder(id)).values().single().status)
        // Cancelling restores both the card balance and the points.
        assertEquals(listOf(3000, 500), listOf(card.balance(), points.available))
    }

    @Test
    fun pointsOfAnotherMemberOrBeyondTheAvailableAreRefusedWithTheirCodes() {
        val id = cart()
        assertEquals("E2000000001", await(orders.putConfirmOrder(id, 100, "svc-2")).values().single().rakutenErrorCode)
        // 600 exceeds the 500 available; neither refusal moves the card balance or the points.
        assertEquals("E1412602004", await(orders.putConfirmOrder(id, 600, "svc-1")).values().single().rakutenErrorCode)
        assertEquals(listOf(3000, 500), listOf(card.balance(), points.available))
    }

    @Test
    fun aCouponOnTheCartDiscountsItAndComesOffAgain() {
        val id = cart()
        // A 300 discount for take-out orders, expiring one day (86400 seconds) from now.
        val coupon = server.coupons.give(account, Coupons.Coupon("300円引き", "mo_take_out", 300, System.currentTimeMillis() / 1000 + 86400))
        val withCoupon = await(orders.addCoupon(STORE, listOf(coupon.customerCouponId()), null)).values().single()
        // 1080 - 300 = 780; the total comes back as a string and the discount as a negative
        // number.
        assertEquals(listOf(-300, "780"), listOf(withCoupon.discount, withCoupon.total))

        // Removing the coupons by the orderCouponId values the cart reports restores a zero
        // discount on the same order.
        val without = await(orders.deleteCoupon(STORE, withCoupon.coupons.map { it.orderCouponId })).values().single()
        assertEquals(listOf(0, id), listOf(without.discount, without.orderId))
    }

    @Test
    fun theOlderFlowStartsACartAtTheStoreAndRestartsItForEatIn() {
        val id = await(orders.startOrder(StartOrderParam("to-go", "mobile", STORE))).values().single().order_id
        val restarted = await(orders.restartOrders(id.toString(), StartOrderParam("eat-in", "mobile", STORE))).values().single()
        // Restarting for eat-in gives tax rate 10 and an empty cart, so deleting item 1 from it
        // answers 404.
        assertEquals(listOf(10, 0), listOf(restarted.tax1_rate, restarted.cart.size))
        assertEquals(404, await(orders.delCart(id.toString(), DelCartParam(arrayListOf(1)))).httpError().code)
    }

    companion object {
        const val STORE = 1
        const val LATTE = 100
    }
}
