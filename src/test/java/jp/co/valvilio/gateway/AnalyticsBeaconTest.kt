/*
 * Counts the beacons the test analytics server receives when the barcode screen opens after a
 * signed-in start. Each test starts the SDK, signs a member in, opens the screen and runs the
 * looper until the page-view beacon has arrived. The second test makes the first upload fail and
 * then repeats on a fresh SDK against the same server.
 */
package jp.co.valvilio.gateway

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import jp.co.valvilio.MainThreadCrashes
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pointpartner.PointPartnerServer

/** N13: the analytics beacons the SDK's screens send (jp.co.valvilio.sdtd.analytics). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsBeaconTest {

    @get:Rule val crashes = MainThreadCrashes()

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun openBarcodeScreen() {
        // A sticky connectivity broadcast is sent first, so it is delivered to any receiver the
        // screen registers for it when it opens.
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Robolectric.buildActivity(RPCBarcodeActivity::class.java, RPCManager.INSTANCE.newBarcodeIntent(app)).setup()
    }

    /**
     * Counts the received events that have the given name and whose field key has the given value.
     */
    private fun PointPartnerServer.received(name: String, key: String, value: String) =
        analytics.events().count { it["name"]?.asString == name && it[key]?.asString == value }

    @Test
    fun barcodeScreenSendsItsLaunchAndPageViewBeacons() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)

        openBarcodeScreen()
        PointPartnerTestSupport.idleUntil { server.received("rat.pv", "pgn", "barcode") == 1 }

        assertEquals(1, server.received("rat.click", "cp.target", "launch"))
    }

    @Test
    fun beaconsKeptWhenTheUploadFailsAreSentWithTheNextOnesOfALaterRun() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        server.analytics.available = false
        openBarcodeScreen()
        PointPartnerTestSupport.idleUntil { server.analytics.failedUploads() > 0 }

        // The next run of the app, with the analytics host back.
        server.analytics.available = true
        // start is not called again, so the server keeps the events and failures of the first run
        // while the SDK's singletons are dropped.
        PointPartnerTestSupport.forgetProcessState()
        RPCManager.initialize(app).appClient(PointPartnerTestSupport.APP_CLIENT_ID)
            .barcodeClient(PointPartnerTestSupport.BARCODE_CLIENT_ID, PointPartnerTestSupport.BARCODE_CLIENT_SECRET).apply()
        openBarcodeScreen()
        PointPartnerTestSupport.idleUntil { server.received("rat.pv", "pgn", "barcode") == 2 }

        assertEquals(2, server.received("rat.click", "cp.target", "launch"))
        // Two page views and two launch clicks: the beacons kept from the failed upload are sent
        // once, together with the new ones.
        assertEquals(4, server.analytics.events().size)
    }
}
