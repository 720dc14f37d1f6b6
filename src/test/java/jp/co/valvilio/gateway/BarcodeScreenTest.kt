/*
 * Opens RPCBarcodeActivity through its SDK intent against the server the test starts, and checks
 * what the screen shows. The cases are a signed-in member, renewal, a reopen within a day, no
 * sign-in, black- and grey-listed devices, and gateway maintenance. open sends the connectivity
 * broadcast and runs setup. shownNumber and dialogShowing read the screen back, and tests wait
 * with idleUntil because the number and the checks arrive after setup. Adding Build.MODEL to the
 * gateway's blackList or greyList changes this device's verdict, and the server's call counts show
 * which requests the screen made.
 */
package jp.co.valvilio.gateway

import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import java.time.Duration
import jp.co.valvilio.MainThreadCrashes
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** N6: the one-time barcode screen opened with RPCManager.newBarcodeIntent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BarcodeScreenTest {

    @get:Rule val crashes = MainThreadCrashes()

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Returns the controller rather than the activity so a test can drive the lifecycle further,
     * as the reopen test does when it destroys the first screen.
     */
    private fun open(): ActivityController<RPCBarcodeActivity> {
        // The system's sticky connectivity broadcast, which the screen's receivers read on registration.
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        return Robolectric.buildActivity(RPCBarcodeActivity::class.java, RPCManager.INSTANCE.newBarcodeIntent(app))
            .setup()
    }

    /**
     * Also false when the view is absent, because of the null-safe findViewById.
     */
    private fun RPCBarcodeActivity.visible(id: Int) = findViewById<View>(id)?.visibility == View.VISIBLE

    /** The barcode number on the card while the card shows, without the display's grouping spaces. */
    private fun RPCBarcodeActivity.shownNumber(): String? =
        if (!visible(R.id.barcode_card)) null
        else findViewById<TextView>(R.id.barcode_number).text.toString().replace(" ", "").ifEmpty { null }

    /** The shown dialog whose title or message reads [text], if any. */
    private fun dialogShowing(text: String): Dialog? = ShadowDialog.getShownDialogs().firstOrNull { dialog ->
        dialog.isShowing && listOf(androidx.appcompat.R.id.alertTitle, android.R.id.message).any {
            // A dialog matches if either its AppCompat title or its message equals the text
            // exactly; a dialog lacking one of those views just fails that comparison.
            dialog.findViewById<TextView>(it)?.text?.toString() == text
        }
    }

    /**
     * Besides the number, the window must carry FLAG_SECURE, which keeps it out of screenshots and
     * non-secure displays. The total must read 1,230, the default card's sum that
     * PointInformationTest also expects.
     */
    @Test
    fun signedInMemberSeesTheBarcodeTheGatewayIssued() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)

        val activity = open().get()
        PointPartnerTestSupport.idleUntil { activity.shownNumber() != null }

        assertEquals(server.gateway.barcodeOf("member-1"), activity.shownNumber())
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // The points under the barcode: fixed + term + cash of the member's card.
        val total = activity.findViewById<TextView>(R.id.rpcsdk_total_points_value)
        PointPartnerTestSupport.idleUntil { total.text.toString() == "1,230" }
    }

    /**
     * With renewAfterSeconds at 60, idling 61 seconds passes the renewal time. The screen must
     * then show a new number equal to the gateway's latest one.
     */
    @Test
    fun barcodeRenewsAtItsRenewalTime() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        server.gateway.renewAfterSeconds = 60
        val activity = open().get()
        PointPartnerTestSupport.idleUntil { activity.shownNumber() != null }
        val first = activity.shownNumber()

        // idleFor advances Robolectric's clock and runs the main-looper tasks due in that span, so
        // a renewal scheduled there fires now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        PointPartnerTestSupport.idleUntil { activity.shownNumber() != null && activity.shownNumber() != first }

        assertNotEquals(first, server.gateway.barcodeOf("member-1"))
        assertEquals(server.gateway.barcodeOf("member-1"), activity.shownNumber())
    }

    /**
     * The second screen must neither check compatibility again nor fetch a new barcode. So the
     * black listing added in between has no effect, and each endpoint is called exactly once.
     */
    @Test
    fun reopenedWithinADayUsesTheStoredVerdictAndBarcode() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        val first = open()
        PointPartnerTestSupport.idleUntil { first.get().shownNumber() != null }
        val number = first.get().shownNumber()
        // The first screen is fully destroyed, so the second starts from what was stored rather
        // than from a live activity.
        first.pause().stop().destroy()
        // The device is black listed now, but the check is due again only 24 h after the last one.
        server.gateway.blackList.add(Build.MODEL)

        val second = open().get()
        PointPartnerTestSupport.idleUntil { second.shownNumber() != null }

        assertEquals(number, second.shownNumber())
        assertEquals(1, server.gateway.calls("/point-partner/nonlogin/compatibility/android/v1"))
        assertEquals(1, server.gateway.calls("/point-partner/onetimebarcode/v4_1"))
    }

    /**
     * Without sign-in, the screen starts RPCInitActivity for a result and keeps its main layout
     * from showing.
     */
    @Test
    fun memberNotSignedInIsSentToTheInitFlow() {
        PointPartnerTestSupport.start(app)

        val activity = open().get()

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RPCInitActivity::class.java.name, started.intent.component?.className)
        // visible is false for an absent view too, so this holds whether the layout is hidden or
        // was never set.
        assertTrue(!activity.visible(R.id.rpcsdk_main_activity))
    }

    /**
     * No number shows and the gateway never issues one, so the device verdict has to stop the
     * screen before any barcode request.
     */
    @Test
    fun blackListedDeviceShowsNoBarcode() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        server.gateway.blackList.add(Build.MODEL)

        val activity = open().get()
        PointPartnerTestSupport.idleUntil { activity.visible(R.id.barcode_blacklisted) }

        assertNull(activity.shownNumber())
        assertNull(server.gateway.barcodeOf("member-1"))
    }

    /**
     * A grey-listed device still gets its number, and the warning dialog is found by the title
     * string resource.
     */
    @Test
    fun greyListedDeviceIsWarnedAndShowsTheBarcode() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        server.gateway.greyList.add(Build.MODEL)

        val activity = open().get()
        PointPartnerTestSupport.idleUntil { activity.shownNumber() != null }

        assertNotNull(dialogShowing(app.getString(R.string.rpcsdk_barcode_dialog_device_gray_title)))
    }

    /**
     * Maintenance shows the missing-barcode view and the maintenance dialog in place of a number.
     */
    @Test
    fun gatewayMaintenanceIsShownInsteadOfTheBarcode() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        server.gateway.maintenance = true

        val activity = open().get()
        PointPartnerTestSupport.idleUntil { activity.visible(R.id.barcode_missing) }

        assertNotNull(dialogShowing(app.getString(R.string.rpcsdk_barcode_dialog_maintenance_title)))
        assertNull(activity.shownNumber())
    }
}
