/*
 * Runs the init activity from RPCManager's login intent until it finishes, then checks the
 * mail-magazine subscription on the server and in the SDK's preferences. Calling
 * setRegisterPermission(true) before runInit plays the member's consent. Afterwards,
 * isSubscribedSuccessfully and isRegisterPermission show what the flow kept, and the server's
 * subscription state and call count show what it sent.
 */
package jp.co.valvilio.gateway

import android.app.Application
import jp.co.valvilio.MainThreadCrashes
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * N9: the mail-magazine subscription the init flow makes (RPCInitActivity through
 * InitFlowController.subscribeToMailMagazine) for a signed-in member who allowed it on the terms page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MailMagazineTest {

    @get:Rule val crashes = MainThreadCrashes()

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Waits for isFinishing, so every step of the flow, including the subscription request, has
     * run before any assertion.
     */
    private fun runInit(): RPCInitActivity {
        val activity = Robolectric.buildActivity(RPCInitActivity::class.java, RPCManager.INSTANCE.newLoginIntent(app))
            .setup().get()
        PointPartnerTestSupport.idleUntil { activity.isFinishing }
        return activity
    }

    @Test
    fun initFlowSubscribesTheMemberWhoAllowedIt() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        val preferences = RPCPreferenceUtilsImpl(app)
        preferences.setRegisterPermission(true)

        runInit()

        assertTrue(server.gateway.isSubscribed("member-1"))
        assertTrue(preferences.isSubscribedSuccessfully())
        // After a successful subscription the permission is cleared, which the failure test below
        // contrasts: there it stays set for a later run.
        assertFalse(preferences.isRegisterPermission())
    }

    @Test
    fun memberWhoDidNotAllowItIsNotSubscribed() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)

        runInit()

        // No request at all, not only no subscription: without the permission the endpoint is
        // never called.
        assertEquals(0, server.gateway.calls("/point-partner/mail-magazine/subscriptions/v1"))
        assertFalse(server.gateway.isSubscribed("member-1"))
    }

    @Test
    fun refusedSubscriptionWhoseTokenCannotBeRenewedEndsTheInitFlowUnsubscribed() {
        val server = PointPartnerTestSupport.start(app)
        val tokens = PointPartnerTestSupport.signIn(app, server)
        val preferences = RPCPreferenceUtilsImpl(app)
        preferences.setRegisterPermission(true)
        // The revoked token makes the one subscription call fail. The flow must still finish,
        // leaving the success flag false and the permission set.
        server.members.revoke(tokens.accessToken)

        runInit()

        assertEquals(1, server.gateway.calls("/point-partner/mail-magazine/subscriptions/v1"))
        assertFalse(preferences.isSubscribedSuccessfully())
        // Still to be asked for on a later run.
        assertTrue(preferences.isRegisterPermission())
    }
}
