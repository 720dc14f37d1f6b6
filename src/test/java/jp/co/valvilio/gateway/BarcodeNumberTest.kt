/*
 * Calls RPCManager's barcode-number methods directly, with no screen, against the server the test
 * starts. It checks what each listener receives and what RPCManager keeps afterwards. Outcome
 * implements both listener interfaces, so one object serves getCurrentBarcodeNumberWithoutCache
 * and getBarcodeNumberWithoutCache, and the tests poll its result with idleUntil. The first test
 * also reads isBarcodeReady, currentBarcodeNumber and barcodeNumberDeferred after the
 * current-number call. The others cover no sign-in, a revoked grant and cancellation.
 */
package jp.co.valvilio.gateway

import android.app.Application
import jp.co.valvilio.MainThreadCrashes
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.point.view.barcode.RPCBarcodeListener
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCNotLoggedInException
import jp.co.valvilio.pointpartner.partnersdk.data.remote.BarcodeNumberListener
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** N10: the barcode number through RPCManager's barcode calls, as the app's linkage uses them. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BarcodeNumberTest {

    @get:Rule val crashes = MainThreadCrashes()

    private val app: Application = RuntimeEnvironment.getApplication()

    /** What a listener received: the number, "error", or null while it waits. */
    private class Outcome : RPCBarcodeListener, BarcodeNumberListener {
        // Stays null until either callback runs, and a later callback overwrites an earlier one.
        var result: String? = null
        override fun onSuccess(barcodeNumber: String) { result = barcodeNumber }
        override fun onError() { result = "error" }
    }

    @Test
    fun signedInMemberGetsTheGatewaysNumberWhichStaysCurrent() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        // Checked before any request, so the true read later must come from this call.
        assertFalse(RPCManager.INSTANCE.isBarcodeReady)

        val outcome = Outcome()
        RPCManager.INSTANCE.getCurrentBarcodeNumberWithoutCache(outcome)
        PointPartnerTestSupport.idleUntil { outcome.result != null }

        // barcodeOf gives the number the gateway last issued to member-1, and the listener,
        // currentBarcodeNumber and the deferred must all match it.
        val issued = server.gateway.barcodeOf("member-1")
        assertEquals(issued, outcome.result)
        assertEquals(issued, RPCManager.INSTANCE.currentBarcodeNumber)
        assertTrue(RPCManager.INSTANCE.isBarcodeReady)
        // getCompleted throws if the deferred is still active, so this also proves the deferred
        // was completed by the time the listener ran.
        assertEquals(issued, RPCManager.INSTANCE.barcodeNumberDeferred.getCompleted())

        val again = Outcome()
        // The second call must draw a new number from the gateway, unlike the first, and
        // currentBarcodeNumber must follow it.
        RPCManager.INSTANCE.getBarcodeNumberWithoutCache(again)
        PointPartnerTestSupport.idleUntil { again.result != null }
        assertEquals(server.gateway.barcodeOf("member-1"), again.result)
        assertEquals(again.result, RPCManager.INSTANCE.currentBarcodeNumber)
        assertTrue(again.result != issued)
    }

    /**
     * With no sign-in, the current-number call throws RPCNotLoggedInException at once. The other
     * call reports onError without any idling, since its result is read immediately, and it leaves
     * currentBarcodeNumber null.
     */
    @Test
    fun memberNotSignedInIsRefusedOrToldOfTheError() {
        PointPartnerTestSupport.start(app)

        assertThrows(RPCNotLoggedInException::class.java) {
            RPCManager.INSTANCE.getCurrentBarcodeNumberWithoutCache(Outcome())
        }
        val outcome = Outcome()
        RPCManager.INSTANCE.getBarcodeNumberWithoutCache(outcome)
        assertEquals("error", outcome.result)
        assertNull(RPCManager.INSTANCE.currentBarcodeNumber)
    }

    /**
     * The grant is revoked after sign-in, so the request fails. The listener hears onError, and
     * the gateway has issued no number for member-1.
     */
    @Test
    fun revokedGrantGetsAnError() {
        val server = PointPartnerTestSupport.start(app)
        val tokens = PointPartnerTestSupport.signIn(app, server)
        server.members.revoke(tokens.accessToken)

        val outcome = Outcome()
        RPCManager.INSTANCE.getCurrentBarcodeNumberWithoutCache(outcome)
        PointPartnerTestSupport.idleUntil { outcome.result != null }

        assertEquals("error", outcome.result)
        assertNull(server.gateway.barcodeOf("member-1"))
    }

    /**
     * Cancelling right after the request completes barcodeNumberDeferred with null, and the
     * cancelled listener is never called, even after later idling.
     */
    @Test
    fun cancelledRequestReleasesItsWaitersAndNeverAnswers() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)

        val cancelled = Outcome()
        RPCManager.INSTANCE.getCurrentBarcodeNumberWithoutCache(cancelled)
        // Captured before cancelling, so the assertion checks the deferred that this request's
        // waiters held.
        val deferred = RPCManager.INSTANCE.barcodeNumberDeferred
        RPCManager.INSTANCE.cancelGetCurrentBarcodeNumber()
        // getCompleted returns null instead of throwing, which shows that the cancel itself
        // completed the deferred, with no idling in between.
        assertNull(deferred.getCompleted())

        // A later request answers; the cancelled one stays unanswered (the stand-in may still have
        // issued it a number, so the later one needn't be the last issued).
        val later = Outcome()
        RPCManager.INSTANCE.getBarcodeNumberWithoutCache(later)
        PointPartnerTestSupport.idleUntil { later.result != null }
        // The later answer is checked only by form: exactly sixteen decimal digits.
        assertTrue(later.result!!.matches(Regex("\\d{16}")))
        // Read after the later request was idled through, so any late answer to the cancelled
        // listener would have arrived by now.
        assertNull(cancelled.result)
    }
}
