package jp.co.sydato.crm.adk.linkage

import android.app.Activity
import android.net.ConnectivityManager
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.Accounts
import backend.Linkages
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.function.Function
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.app
import jp.co.sydato.crm.adk.AppTestSupport.backend
import jp.co.sydato.crm.adk.AppTestSupport.idleUntil
import jp.co.sydato.crm.adk.AppTestSupport.pointPartner
import jp.co.sydato.crm.adk.AppTestSupport.preferences
import jp.co.sydato.crm.adk.AppTestSupport.viewsOf
import jp.co.sydato.crm.adk.AppTestSupport.visibleTexts
import jp.co.sydato.crm.adk.ui.card.CardFragment
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.order.OrderHomeFragment
import jp.co.sydato.crm.adk.ui.rakuten.DisconnectDialog
import jp.co.sydato.crm.adk.ui.rakuten.ErrorDialogFragment
import jp.co.sydato.crm.adk.ui.rakuten.RakutenCardDialog
import jp.co.sydato.crm.adk.ui.rakuten.RakutenPointConnectActivity
import jp.co.sydato.crm.adk.ui.rakuten.RakutenTermsUpdateDialog
import jp.co.sydato.crm.adk.ui.rakuten.RakutenTosActivity
import jp.co.sydato.crm.adk.ui.rakuten.TwoButtonErrorDialog
import jp.co.sydato.crm.adk.util.activity
import jp.co.tullys.app.R
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import jp.co.valvilio.pointpartner.partnersdk.R as SdkR

/**
 * The point-card linkage from the app's side (J1-J4), from the start against the stand-ins: the linkage
 * screen reached from the card tab, linking through the point-partner SDK's login, the point-card barcode,
 * the FAQ link of the points error; then the rules they rest on (terms not yet agreed, a linkage to another
 * member asks to relink).
 */
@RunWith(AppTestRunner::class)
class PointCardLinkageTest {

    /** J1: a linked member opens the linkage screen from the card tab, sees the points, and unlinks. */
    @Test
    fun linkageScreenShowsThePointsAndUnlinks() {
        val main = mainScreen()
        linkAt("svc-1", Linkages.Points(1200, 300))
        PointPartnerTestSupport.signIn(app, pointPartner)

        val connect = openLinkageScreen(main)
        waitFor(connect) { visibleTexts(connect).contains("1,200") }
        assertTrue(visibleTexts(connect).toString(), visibleTexts(connect).contains("(300)")) // time-limited, in brackets
        assertFalse(connect.findViewById<View>(R.id.rpc_connect_now_button).isShown)

        click(connect.findViewById(R.id.rpc_disconnect_button))
        click(dialogOf<DisconnectDialog>(connect).requireView().findViewById(R.id.btn_confirm))
        waitFor(connect) { connect.findViewById<View>(R.id.rpc_connect_now_button).isShown }
        assertFalse(RPCManager.INSTANCE.isLoggedIn)
        assertEquals("", preferences().rakutenServiceId)
    }

    /**
     * J2: agreeing on the terms screen opens the SDK's login; once the member signed in at the browser, the
     * app fetches the member's one-time barcode and links it at the backend, and the linkage screen shows the
     * link; opened again, it asks for the linkage terms, and agreeing records the agreement at the backend.
     */
    @Test
    fun agreeingSignsInAtThePointPartnerAndLinksItsBarcode() {
        val main = mainScreen()
        backend.linkages.barcodeOwner = Function { code -> if (code == pointPartner.gateway.barcodeOf("member-1")) "svc-member-1" else null }
        backend.linkages.points("svc-member-1", Linkages.Points(800, 100))
        PointPartnerTestSupport.installBrowser(app)

        val connectController = openLinkageScreenController(main)
        val connect = connectController.get()
        click(connect.findViewById(R.id.rpc_connect_now_button))
        val tos = nextScreen() as RakutenTosActivity
        connectController.pause().stop()
        click(tos.findViewById(R.id.button2))

        val login = shadowOf(tos).nextStartedActivityForResult
        assertEquals(RPCInitActivity::class.java.name, login.intent.component!!.className)
        // The SDK's login (its screens opened through the support, which closes them when the test ends).
        val init = AppTestSupport.start(login.intent)
        val guideRequest = shadowOf(init.get()).nextStartedActivityForResult
        val guide = AppTestSupport.start(guideRequest.intent)
        guide.get().findViewById<View>(SdkR.id.rpcsdk_btn_user_guide_login).performClick()
        shadowOf(init.get()).receiveResult(guideRequest.intent, shadowOf(guide.get()).resultCode, shadowOf(guide.get()).resultIntent)
        // The browser: it opens the authorization page, where the stand-in signs the member in, and takes its
        // redirect back to the app (the scheme in lower case, as browsers send it).
        val authorization = shadowOf(init.get()).nextStartedActivityForResult
        val management = AppTestSupport.start(authorization.intent)
        val browser = shadowOf(app).nextStartedActivity
        management.pause().stop()
        val location = Uri.parse(PointPartnerTestSupport.redirectOf(browser.dataString!!))
        AppTestSupport.start(Intent(Intent.ACTION_VIEW, location.buildUpon().scheme(location.scheme!!.lowercase()).build())
            .addCategory(Intent.CATEGORY_BROWSABLE))
        management.newIntent(shadowOf(app).nextStartedActivity).restart().resume()
        shadowOf(init.get()).receiveResult(authorization.intent, shadowOf(management.get()).resultCode, shadowOf(management.get()).resultIntent)
        waitFor(init.get()) { RPCManager.INSTANCE.isLoggedIn && init.get().isFinishing }
        tos.activityResultRegistry.dispatchResult(login.requestCode, shadowOf(init.get()).resultCode, shadowOf(init.get()).resultIntent)

        waitFor(tos) { backend.linkages.linkOf(account()) == "svc-member-1" }
        assertTrue(tos.isFinishing)
        waitFor(connect) { preferences().rakutenServiceId == "svc-member-1" }
        connectController.restart().resume() // the terms screen closed: the linkage screen shows the link
        waitFor(connect) { visibleTexts(connect).containsAll(listOf("800", "(100)")) }
        connectController.pause().stop().destroy() // the user goes back

        // Opened again (from the drawer), the linkage screen asks for the linkage terms; agreeing records it.
        val again = openFromDrawer(main)
        click(dialogOf<RakutenTermsUpdateDialog>(again).requireView().findViewById(R.id.btn_view_terms))
        val terms = nextScreen() as RakutenTosActivity
        click(terms.findViewById(R.id.button2))
        waitFor(terms) { backend.linkages.agreed(account()) && terms.isFinishing }
        assertTrue(RPCManager.INSTANCE.isLoggedIn)
    }

    /** J3: the card tab shows the point-card notice once; closing it opens the SDK's barcode screen. */
    @Test
    fun cardTabOpensThePointCardBarcode() {
        val main = mainScreen(firstCardShow = true)
        PointPartnerTestSupport.signIn(app, pointPartner)

        openCardTab(main)
        // The tab, added hidden and then shown (MainActivity.showFragment), runs its resume checks on the next
        // return to the app: the user leaves and comes back.
        mainController.pause().stop().restart().resume()
        val notice = dialogOf<RakutenCardDialog>(main)
        click(notice.requireView().findViewById(R.id.btn_close))
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val barcode = nextScreen() as RPCBarcodeActivity
        idleUntil { barcode.findViewById<TextView>(SdkR.id.barcode_number)?.text?.isNotBlank() == true }
        assertEquals(pointPartner.gateway.barcodeOf("member-1"),
            barcode.findViewById<TextView>(SdkR.id.barcode_number).text.toString().replace(" ", ""))
        assertFalse(preferences().isRakutenCardFirstShow)
    }

    /** J4: points that can be granted but not used tell so, and the contact phrase opens the point-card FAQ. */
    @Test
    fun pointsErrorLinksToTheFaq() {
        val main = mainScreen()
        linkAt("svc-1", Linkages.Points(500, 0)).usable = false
        PointPartnerTestSupport.signIn(app, pointPartner)

        val screen = openLinkageScreenController(main)
        val connect = screen.get()
        val error = dialogOf<ErrorDialogFragment>(connect)
        val content = error.requireView().findViewById<TextView>(R.id.content)
        assertEquals(connect.getString(R.string.rakuten_cannot_use_points_but_allocate_error_content), content.text.toString())
        screen.recreate() // a rotation rebuilds the shown dialog
        dialogOf<ErrorDialogFragment>(screen.get())
        val link = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        link.onClick(content)
        val faq = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, faq.action)
        assertEquals("https://rpointcard.faq.rakuten.net/form/ask2", faq.dataString)
    }

    /** Terms not yet agreed: declining them on the linkage screen's question unlinks. */
    @Test
    fun decliningTermsNotYetAgreedUnlinks() {
        val main = mainScreen()
        linkAt("svc-1", Linkages.Points(1200, 300), agreed = false)
        PointPartnerTestSupport.signIn(app, pointPartner)

        openFromDrawer(main).finish() // the screen learns the point-partner login on its first showing
        val connect = openFromDrawer(main)
        click(dialogOf<RakutenTermsUpdateDialog>(connect).requireView().findViewById(R.id.btn_unlink))
        waitFor(connect) { connect.findViewById<View>(R.id.rpc_connect_now_button).isShown }
        assertFalse(RPCManager.INSTANCE.isLoggedIn)
        assertFalse(backend.linkages.agreed(account()))
    }

    /** A linkage at the backend to another member than the one stored asks to relink (order tab). */
    @Test
    fun linkageToAnotherMemberAsksToRelink() {
        val main = mainScreen()
        linkAt("svc-2", Linkages.Points(1200, 300))
        preferences().rakutenServiceId = "svc-1"
        PointPartnerTestSupport.signIn(app, pointPartner)

        click(main.findViewById<BottomNavigationView>(R.id.navigation).findViewById(R.id.order))
        idleUntil { main.supportFragmentManager.fragments.any { it is OrderHomeFragment && it.isResumed } }
        val relink = dialogOf<TwoButtonErrorDialog>(main)
        assertFalse(RPCManager.INSTANCE.isLoggedIn)
        assertEquals("", preferences().rakutenServiceId)
        click(relink.requireView().findViewById(R.id.btn_ok))
        assertEquals(RakutenTosActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    // --- the way there ---------------------------------------------------------------------------

    private lateinit var mainController: org.robolectric.android.controller.ActivityController<MainActivity>

    /** A later run up to the main screen, the device's account signed in as a member. */
    private fun mainScreen(firstCardShow: Boolean = false): MainActivity {
        mainController = AppTestSupport.laterRun()
        val main = mainController.get()
        AppTestSupport.signInMember()
        preferences().isRakutenCardFirstShow = firstCardShow
        return main
    }

    /** The device's account at the backend stand-in. */
    private fun account(): Accounts.Account =
        backend.accounts.all().first { it.token() == AppTestSupport.accountManager().token }

    /** The account linked at the backend to member [serviceId] with [points] (and the app keeping that id). */
    private fun linkAt(serviceId: String, points: Linkages.Points, agreed: Boolean = true): Linkages.Points {
        backend.linkages.link(account(), serviceId)
        if (agreed) backend.linkages.agree(account())
        preferences().rakutenServiceId = serviceId
        return backend.linkages.points(serviceId, points)
    }

    private fun openCardTab(main: MainActivity): CardFragment {
        click(main.findViewById<BottomNavigationView>(R.id.navigation).findViewById(R.id.card))
        var card: CardFragment? = null
        idleUntil {
            card = main.supportFragmentManager.fragments.filterIsInstance<CardFragment>().firstOrNull { it.isResumed }
            card != null
        }
        return card!!
    }

    /** The card tab's point-card area, as shown before the app has checked the point-partner login, tapped. */
    private fun openLinkageScreenController(main: MainActivity) = run {
        val card = openCardTab(main)
        click(viewsOf(card.requireView()).first { it.id == R.id.layout_rpc_unlink_card && it.isShown })
        @Suppress("UNCHECKED_CAST")
        AppTestSupport.start(nextIntent()) as org.robolectric.android.controller.ActivityController<RakutenPointConnectActivity>
    }

    private fun openLinkageScreen(main: MainActivity): RakutenPointConnectActivity = openLinkageScreenController(main).get()

    /** The linkage screen opened from the settings drawer. */
    private fun openFromDrawer(main: MainActivity): RakutenPointConnectActivity {
        main.binding.drawerLayout.openDrawer(androidx.core.view.GravityCompat.START, false) // its slide needs drawing
        waitFor(main) { main.binding.contentView.pointToggle.isShown }
        click(main.binding.contentView.pointToggle)
        return nextScreen() as RakutenPointConnectActivity
    }

    /** Taps [view] as a user does, a moment after the last tap (the app drops a tap within 500 ms of the last). */
    private fun click(view: View) {
        view.activity.window.decorView.setTag(R.id.single_click_tag_last_single_click_millis, null)
        AppTestSupport.click(view)
    }

    /**
     * Waits for [done] (up to 10 s), letting the main looper's clock run as on a device (views rebind on the
     * next frame), failing with what [activity] shows.
     */
    private fun waitFor(activity: Activity, done: () -> Boolean) {
        val deadline = System.nanoTime() + 10_000_000_000
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            jp.co.valvilio.MainThreadCrashes.rethrow()
            if (done()) return
            if (System.nanoTime() > deadline) break
            Thread.sleep(5)
        }
        throw AssertionError("not reached; ${activity.javaClass.simpleName} shows ${visibleTexts(activity)}; " +
            "barcode ${pointPartner.gateway.barcodeOf("member-1")}, link ${backend.linkages.linkOf(account())}, " +
            "sdk ${RPCManager.INSTANCE.isLoggedIn}, stored id '${preferences().rakutenServiceId}', finishing ${activity.isFinishing}, " +
            "barcode calls ${pointPartner.gateway.calls("/point-partner/onetimebarcode/v4_1")}")
    }

    private fun nextIntent(): Intent {
        var next: Intent? = null
        idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The screen the last tap started, built as the system starts it. */
    private fun nextScreen(): Activity = AppTestSupport.start(nextIntent()).get()

    /** The dialog fragment of type [T] shown on [activity], once its view is up. */
    private inline fun <reified T : DialogFragment> dialogOf(activity: FragmentActivity): T {
        var dialog: T? = null
        waitFor(activity) {
            dialog = activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null && it.dialog?.isShowing == true }
            dialog != null
        }
        return dialog!!
    }
}
