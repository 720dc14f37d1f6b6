package jp.co.sydato.crm.adk.order

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ContextWrapper
import android.content.Intent
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Accounts
import backend.Linkages
import backend.OrderMenus
import backend.Stores
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.app
import jp.co.sydato.crm.adk.AppTestSupport.backend
import jp.co.sydato.crm.adk.AppTestSupport.pointPartner
import jp.co.sydato.crm.adk.AppTestSupport.idleUntil
import jp.co.sydato.crm.adk.AppTestSupport.viewWithText
import jp.co.sydato.crm.adk.AppTestSupport.viewsOf
import jp.co.sydato.crm.adk.AppTestSupport.visibleTexts
import jp.co.sydato.crm.adk.MapHost
import jp.co.sydato.crm.adk.data.service.AddMenuRequestModel
import jp.co.sydato.crm.adk.data.service.OrderService
import jp.co.sydato.crm.adk.databinding.OrderConfirmActivityBinding
import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.order.AvailableStoreDialog
import jp.co.sydato.crm.adk.ui.order.ConfirmDialogFragment
import jp.co.sydato.crm.adk.ui.order.LoginFragment
import jp.co.sydato.crm.adk.ui.order.OrderCancelActivity
import jp.co.sydato.crm.adk.ui.order.OrderCancelDialog
import jp.co.sydato.crm.adk.ui.order.OrderCardDialog
import jp.co.sydato.crm.adk.ui.order.OrderCompleteActivity
import jp.co.sydato.crm.adk.ui.order.OrderConfirmActivity
import jp.co.sydato.crm.adk.ui.order.OrderDetailActivity
import jp.co.sydato.crm.adk.ui.order.OrderHistoryActivity
import jp.co.sydato.crm.adk.ui.order.OrderHomeFragment
import jp.co.sydato.crm.adk.ui.order.OrdersFragment
import jp.co.sydato.crm.adk.ui.order.OrderViewModel
import jp.co.sydato.crm.adk.ui.order.PushPermissionDialog
import jp.co.sydato.crm.adk.ui.order.StoreSelectActivity
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuActivity
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuDetailActivity
import jp.co.sydato.crm.adk.ui.ordermenu.OrderMenuOptionActivity
import jp.co.sydato.crm.adk.ui.rakuten.ErrorDialogFragment
import jp.co.sydato.crm.adk.ui.rakuten.TwoButtonErrorDialog
import jp.co.tullys.app.R
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Mobile order (jobs G1-G12) as a member does it, from the app's start against the backend stand-in: the order
 * tab, a store on the map, the menu, an item, its options, the cart confirmed and paid from the main card, the
 * completed order, history, an order's detail, its cancel, the older order list, the available-stores link; then the
 * confirm's rules (points, the partner's refusals, an emptied cart).
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [MapHost.MapFragment::class, MapHost.Fused::class],
    instrumentedPackages = ["com.google.android.gms.maps", "com.google.android.gms.location"])
class OrderJobsTest {

    @Before
    fun seed() {
        MapHost.reset()
        backend.stores.store(Stores.Store(STORE, "丸の内店", 35.681, 139.767, "00:00", "23:59", listOf()))
        backend.stores.store(Stores.Store(2, "八重洲店", 35.680, 139.770, "00:00", "00:00", listOf()))
        backend.orderMenus.category(1, "コーヒー")
        backend.orderMenus.menu(OrderMenus.Menu(LATTE, "カフェラテ", 400, 1, false, listOf(
            OrderMenus.Option(5, "サイズ", true, false, listOf(OrderMenus.Choice(51, "S", 0), OrderMenus.Choice(52, "L", 100))),
            OrderMenus.Option(6, "シロップ", false, false, listOf(OrderMenus.Choice(61, "バニラ", 50), OrderMenus.Choice(62, "なし", 0))))))
    }

    /** Notifications back on (Robolectric keeps the switch in a static of its notification manager). */
    @After
    fun notificationsOn() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
    }

    // --- G1, G12: the order tab -------------------------------------------------------------------------------

    @Test
    fun g1_theOrderTabAsksAGuestToLogInAndAMemberToChooseAStore() {
        val main = mainScreen()
        main.binding.content.bottomNavigation.selectedItemId = R.id.order
        assertTrue(fragment<LoginFragment>(main).requireView().findViewById<View>(R.id.btn_login).isShown)

        AppTestSupport.signInMember()
        main.binding.content.bottomNavigation.selectedItemId = R.id.order
        val home = fragment<OrderHomeFragment>(main)
        assertEquals(listOf("対応店舗一覧を見る", "閉じる"), visibleTexts(fragment<AvailableStoreDialog>(main).requireView()))
        assertTrue(visibleTexts(home.requireView()).containsAll(listOf("メニューを選ぶ", "注文履歴", "店内", "お持ち帰り")))
    }

    @Test
    fun g12_theStoreGuideLinksToTheStoresTakingMobileOrders() {
        val main = orderTab()
        val dialog = fragment<AvailableStoreDialog>(main)
        tap(dialog.requireView().findViewById(R.id.tv_link))
        val page = nextScreen()
        // The list page (opened in the browser, as WebViewActivity.openUrl does with web pages).
        assertTrue(page.toUri(0), page.toUri(0).contains("https://stores.example/all?features="))
        assertFalse(dialog.isAdded)
    }

    // --- G2: a store on the map ----------------------------------------------------------------------------------

    @Test
    fun g2_aStorePickedOnTheMapBecomesTheOrdersStore() {
        val main = orderTab()
        val home = chooseStore(main) { stores ->
            // Open stores in the map's bounds only (the closed one is dropped), one marker each.
            assertEquals(listOf(1, 1), listOf(stores.childCount, MapHost.markers.size))
            assertTrue(visibleTexts(stores).contains("丸の内店"))
        }
        assertTrue(visibleTexts(home.requireView()).contains("丸の内店で受け取る"))
    }

    // --- G3-G7: menu, item, options, confirm, complete -----------------------------------------------------------

    @Test
    fun g3to7_anItemFromTheMenuWithItsOptionsIsOrderedAndPaidFromTheMainCard() {
        val main = orderTab()
        val account = account()
        val card = backend.cards.give(account, backend.cards.plastic("6000111122223333", "4321", 3000))
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val detail = openMenuDetail(main)

        // G5: the item's options (the default syrup), confirmed.
        // (The button is shown for a menu with common options but enabled only once an abstract menu's
        // temperature and size are chosen; the stand-in serves plain menus, so it is pressed as it is.)
        idleUntil { detail.findViewById<View>(R.id.btn_option).isShown }
        tap(detail.findViewById(R.id.btn_option))
        val options = screen<OrderMenuOptionActivity>()
        tap(options.findViewById(R.id.btn_option_confirm))
        assertTrue(options.isFinishing)

        // G4: into the cart.
        tap(detail.findViewById(R.id.btn_add_cart))
        val confirm = screen<OrderConfirmActivity>()
        // (400 + 50 syrup) + 8% = 486.
        idleUntil { visibleTexts(confirm).contains("カフェラテ") }
        assertTrue(visibleTexts(confirm).toString(), visibleTexts(confirm).containsAll(listOf("バニラ", "¥486", "3,000")))

        // G6: the terms, confirm.
        confirmOrder(confirm, binding(confirm))

        // G7: the completed order, and the prompt for notifications.
        val complete = screen<OrderCompleteActivity>()
        idleUntil { visibleTexts(complete).contains("M0001") }
        assertTrue(confirm.isFinishing)
        assertEquals(listOf("通知を許可する", "キャンセル"), visibleTexts(fragment<PushPermissionDialog>(complete).requireView()))
        assertEquals(listOf("cooking"), backend.orders.of(account).map { it.status() })
        assertEquals(3000 - 486, card.balance())
    }

    @Test
    fun g3_aClosedMenuScreenIsNoLongerUpdatedWhenTheMenuIsOpenedAgain() {
        val home = chooseStore(orderTab())
        tap(home.binding.btnTakeOut.root)
        tap(home.requireView().findViewById(R.id.btn_menu))
        val closed = AppTestSupport.start(nextScreen())
        var closedScreenUpdates = 0
        closed.get().findViewById<ViewPager>(R.id.vp_menus).adapter!!.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() { closedScreenUpdates++ }
        })
        closed.pause().stop().destroy()
        tap(home.requireView().findViewById(R.id.btn_menu))
        val menu = screen<OrderMenuActivity>()
        idleUntil { viewsOf(menu.window.decorView).any { it.id == R.id.rv_order_menu_list && (it as RecyclerView).childCount > 0 } }
        assertEquals(0, closedScreenUpdates)
    }

    @Test
    fun g6_withoutAMainCardConfirmAsksForOneAndNothingIsOrdered() {
        val main = orderTab()
        val detail = openMenuDetail(main)
        tap(detail.findViewById(R.id.btn_add_cart))
        val confirm = screen<OrderConfirmActivity>()
        fragment<OrderCardDialog>(confirm) // the card list says there is no main card
        (confirm.supportFragmentManager.findFragmentByTag("OrderCardDialog") as OrderCardDialog).dismiss()
        val submit = viewWithText(confirm.window.decorView, confirm.getString(R.string.order_confirm_submit))
        assertFalse(submit.isEnabled) // the terms are not ticked yet
        tap(viewsOf(confirm.window.decorView).first { it is CheckBox })
        assertTrue(submit.isEnabled)
        tap(submit)
        fragment<OrderCardDialog>(confirm)
        assertEquals(listOf("selecting"), backend.orders.of(account()).map { it.status() })
    }

    // --- G6's rules: points at confirm, an emptied cart -------------------------------------------------------------

    /**
     * A member linked to the point partner pays with all points: the amount to pay drops by them. The partner's
     * refusals at confirm order nothing: points spent elsewhere meanwhile tell so; the link moved to another member
     * tells so and unlinks the app.
     */
    @Test
    fun g6_pointsLowerTheAmountToPayAndThePartnersRefusalsOrderNothing() {
        val main = orderTab()
        val account = account()
        val card = backend.cards.give(account, backend.cards.plastic("6000111122223333", "4321", 3000))
        backend.linkages.link(account, "svc-1")
        backend.linkages.agree(account)
        val points = backend.linkages.points("svc-1", Linkages.Points(300, 0))
        AppTestSupport.preferences().rakutenServiceId = "svc-1"
        PointPartnerTestSupport.signIn(app, pointPartner)
        tap(openMenuDetail(main).findViewById(R.id.btn_add_cart))
        val confirm = screen<OrderConfirmActivity>()
        val binding = binding(confirm)

        tap(confirm.findViewById(R.id.rpc_use_all_points))
        idleUntil { binding.textView3.text.toString() == "132" } // 432 less the 300 points
        assertEquals("2", binding.couponCountText.text.toString()) // one a 200 of the amount

        points.available = 100 // spent elsewhere
        confirmOrder(confirm, binding)
        val insufficient = fragment<ErrorDialogFragment>(confirm)
        assertEquals(confirm.getString(R.string.rakuten_insufficient_points_error_content),
            insufficient.requireView().findViewById<TextView>(R.id.content).text.toString())
        tap(insufficient.requireView().findViewById(R.id.btn_ok))

        backend.linkages.link(account, "svc-2") // the backend's link moved to another member
        confirmOrder(confirm, binding)
        fragment<TwoButtonErrorDialog>(confirm)
        assertFalse(RPCManager.INSTANCE.isLoggedIn)
        assertEquals("", AppTestSupport.preferences().rakutenServiceId)
        assertEquals(listOf("selecting"), backend.orders.of(account).map { it.status() })
        assertEquals(listOf(3000, 100), listOf(card.balance(), points.available))
    }

    /** The only item lowered to none: the cart shows empty and confirming it is refused; nothing is ordered. */
    @Test
    fun g6_anEmptiedCartIsNotOrdered() {
        val main = orderTab()
        val account = account()
        backend.cards.give(account, backend.cards.plastic("6000111122223333", "4321", 3000))
        tap(openMenuDetail(main).findViewById(R.id.btn_add_cart))
        val confirm = screen<OrderConfirmActivity>()
        val binding = binding(confirm)
        idleUntil { binding.cartList.childCount == 1 }
        tap(binding.cartList.getChildAt(0).findViewById(R.id.btn_sub))
        idleUntil { binding.cartList.childCount == 0 }
        confirmOrder(confirm, binding)
        idleUntil { ShadowToast.getTextOfLatestToast() == "カートに商品がありません" }
        assertFalse(confirm.isFinishing)
        assertEquals(listOf("selecting"), backend.orders.of(account).map { it.status() })
    }

    // --- G8-G10: history, detail, cancel ----------------------------------------------------------------------------

    @Test
    fun g8to10_historyPagesThroughOrdersAndAnOrdersDetailIsCancelled() {
        val main = orderTab()
        val account = account()
        val card = backend.cards.give(account, backend.cards.plastic("6000111122223333", "4321", 100_000))
        repeat(21) { placeOrder() }
        tap(fragment<OrderHomeFragment>(main).requireView().findViewById(R.id.btn_history))
        val history = screen<OrderHistoryActivity>()
        val viewModel = AppKodeinModule.getApplicationKodein().direct.instance<OrderViewModel>()
        idleUntil { viewModel.orderList.size == 20 }
        // G8: the next page, as the list is swiped up at its end.
        val rows = list(history.window.decorView)
        history.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10f, 300f, 0))
        history.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10f, 100f, 0))
        rows.scrollToPosition(19)
        idleUntil { viewModel.orderList.size == 21 }
        assertEquals("M0021", viewModel.orderList.first().orderCode) // newest first

        // G9: the newest order's detail.
        rows.scrollToPosition(0)
        idleUntil { rows.findViewHolderForAdapterPosition(0) != null }
        tap(rows.findViewHolderForAdapterPosition(0)!!.itemView)
        val detail = screen<OrderDetailActivity>()
        idleUntil { visibleTexts(detail).contains("M0021") }

        // G10: cancelled (the cancel dialog has no opener in the detail's layout; shown as its opener would show it).
        OrderCancelDialog().show(detail.supportFragmentManager, "OrderCancelDialog")
        val dialog = fragment<OrderCancelDialog>(detail)
        tap(viewsOf(dialog.requireView()).filterIsInstance<android.widget.TextView>().first())
        screen<OrderCancelActivity>()
        assertEquals("canceled", backend.orders.of(account).first { it.id() == viewModel.selectedOrderId.get() }.status())
        assertEquals(100_000 - 20 * 432, card.balance())

        // A second cancel of it: the backend's 422 message is shown.
        viewModel.cancelOrder()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true && visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains("この注文はキャンセルできません") }
    }

    // --- G11: the older order list ---------------------------------------------------------------------------------

    @Test
    fun g11_anOrderOfTheOlderOrderListOpensItsOwnDetail() {
        val main = orderTab()
        backend.cards.give(account(), backend.cards.plastic("6000111122223333", "4321", 3000))
        placeOrder()
        placeOrder()
        val viewModel = AppKodeinModule.getApplicationKodein().direct.instance<OrderViewModel>()
        viewModel.loadMobileOrders()
        idleUntil { viewModel.orderList.size == 2 }
        viewModel.selectedOrderId.set(viewModel.orderList[0].orderId) // an earlier detail left its id behind
        // The older list has no tab or button of its own: shown in the main screen as its tabs are.
        main.showFragment(OrdersFragment::class.java)
        val orders = fragment<OrdersFragment>(main)
        val rows = list(orders.requireView())
        idleUntil { rows.childCount > 3 }
        // Rows: header, order 2 with its line, a line, order 1 with its line, a line, the add button.
        tap(rows.findViewHolderForAdapterPosition(5)!!.itemView)
        val detail = screen<OrderDetailActivity>()
        idleUntil { visibleTexts(detail).contains("M0001") }
    }

    // --- helpers ---------------------------------------------------------------------------------------------------

    private fun mainScreen(): MainActivity {
        AppTestSupport.preferences().firstTime = false
        val up = AppTestSupport.launch().get()
        return up as? MainActivity ?: throw AssertionError("the start stopped at ${up.javaClass.simpleName}: ${visibleTexts(up)}")
    }

    /** A member on the order tab (no store chosen yet), fine location allowed. */
    private fun orderTab(): MainActivity {
        val main = mainScreen()
        AppTestSupport.signInMember()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        main.binding.content.bottomNavigation.selectedItemId = R.id.order
        fragment<OrderHomeFragment>(main)
        return main
    }

    /**
     * From the order tab: the store guide closed, the map's store list opened, its first store chosen ([listed] looks at
     * the list first). Returns the order tab's fragment.
     */
    private fun chooseStore(main: MainActivity, listed: (RecyclerView) -> Unit = {}): OrderHomeFragment {
        val home = fragment<OrderHomeFragment>(main)
        tap(fragment<AvailableStoreDialog>(main).requireView().findViewById(R.id.tv_close))
        tap(home.requireView().findViewById(R.id.btn_store))
        val select = screen<StoreSelectActivity>()
        val stores = list(select.window.decorView)
        idleUntil { stores.childCount > 0 }
        listed(stores)
        tap(stores.getChildAt(0))
        tap(select.findViewById(R.id.btn_confirm))
        idleUntil { select.isFinishing }
        return home
    }

    /** From the order tab: the store chosen on the map, take-out, the menu, the latte's detail. */
    private fun openMenuDetail(main: MainActivity): OrderMenuDetailActivity {
        val home = chooseStore(main)
        tap(home.binding.btnTakeOut.root)
        tap(home.requireView().findViewById(R.id.btn_menu))
        // G3: the menu of the category.
        val menu = screen<OrderMenuActivity>()
        var row: View? = null
        idleUntil { row = viewsOf(menu.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.id == R.id.rv_order_menu_list && it.childCount > 0 }?.getChildAt(0); row != null }
        assertTrue(visibleTexts(row!!).containsAll(listOf("カフェラテ", "¥432（税込）")))
        tap(row!!)
        val detail = screen<OrderMenuDetailActivity>()
        idleUntil { visibleTexts(detail).contains("カフェラテ") }
        assertFalse(detail.isFinishing)
        return detail
    }

    /** An order placed and paid at the store, as the app's order service places it (history's seed). */
    private fun placeOrder() {
        val orders = AppKodeinModule.getApplicationKodein().direct.instance<OrderService>()
        val added = orders.addMenu(AddMenuRequestModel(LATTE, STORE, "take_out", 1, listOf())).subscribeOn(Schedulers.io())
            .timeout(10, TimeUnit.SECONDS).blockingFirst()
        orders.putConfirmOrder(added.orderId, 0, null).subscribeOn(Schedulers.io()).timeout(10, TimeUnit.SECONDS).blockingGet()
    }

    private fun binding(confirm: OrderConfirmActivity): OrderConfirmActivityBinding =
        DataBindingUtil.findBinding(confirm.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

    /** The terms ticked (once), confirm, and yes in its dialog. */
    private fun confirmOrder(confirm: OrderConfirmActivity, binding: OrderConfirmActivityBinding) {
        if (!binding.termsCheckBox.isChecked) tap(binding.termsCheckBox)
        tap(binding.confirmButton)
        tap(fragment<ConfirmDialogFragment>(confirm).requireView().findViewById(R.id.btn_confirm))
    }

    private fun account(): Accounts.Account = backend.accounts.all().first { it.token() == AppTestSupport.accountManager().token }

    /**
     * A tap as a user makes it, a moment after the last one: the app ignores a tap within 500 ms (wall clock) of the
     * last one in the window, whose time it keeps on the window's decor view; that time is dropped instead of waiting.
     */
    private fun tap(view: View) {
        var context = view.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        (context as? Activity)?.window?.decorView?.setTag(R.id.single_click_tag_last_single_click_millis, null)
        view.rootView.setTag(R.id.single_click_tag_last_single_click_millis, null)
        AppTestSupport.click(view)
    }

    private inline fun <reified F : Fragment> fragment(activity: FragmentActivity): F {
        var found: F? = null
        idleUntil { found = activity.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.isResumed && it.view != null }; found != null }
        return found!!
    }

    private fun nextScreen(): Intent {
        var intent: Intent? = null
        idleUntil { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The screen the app opens next, started as the system starts it. */
    private inline fun <reified A : Activity> screen(): A {
        val intent = nextScreen()
        assertEquals(A::class.java.name, intent.component?.className)
        val controller: ActivityController<out Activity> = AppTestSupport.start(intent)
        return controller.get() as A
    }

    private fun list(root: View): RecyclerView = viewsOf(root).filterIsInstance<RecyclerView>().first()

    companion object {
        const val STORE = 1
        const val LATTE = 100
    }
}
