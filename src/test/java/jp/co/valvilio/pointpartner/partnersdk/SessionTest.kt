/*
 * Robolectric tests drive the shared RPCManager.INSTANCE against a stub server started through
 * PointPartnerTestSupport, signing in as "member-1" before checking logout, access-token
 * replacement, refresh and expiry handling, and the terms listener. Results that arrive
 * asynchronously are waited for with idleUntil before they are asserted. Tokens are stored
 * encrypted, so the helper below decrypts them with TokenCipher before comparing them with the
 * stub server's values.
 */
package jp.co.valvilio.pointpartner.partnersdk

import android.app.Application
import android.content.Intent
import android.view.View
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.PointPartnerTestSupport.idleUntil
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.view.dialog.SessionExpireDialog
import jp.co.valvilio.pointpartner.partnersdk.web.RPCSeiyuTermsAndConditionsWebViewActivity
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** N11: the session calls of RPCManager and the end of a session the servers refuse. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Yields null when no token or no access token is stored; otherwise it yields the decrypted
     * plain access token.
     */
    private fun storedAccessToken() =
        PointPartnerTestSupport.storedToken(app)?.accessToken?.let { TokenCipher(app).decrypt(it) }

    @Test
    fun logoutEndsTheSessionAndTellsBothListeners() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        val sdk = RPCManager.INSTANCE
        assertTrue(sdk.isLoggedIn)
        assertTrue(sdk.isTermsAndConditionsAccepted)

        val told = mutableListOf<String>()
        sdk.setLogoutListener { told += "registered" }
        sdk.logout { told += "given" }

        // The session ends as soon as logout returns, while the listeners are only told later,
        // which is why the next line waits for both.
        assertFalse(sdk.isLoggedIn)
        assertFalse(sdk.isTermsAndConditionsAccepted)
        idleUntil { told.size == 2 }
        // The listener passed to logout is expected to run before the one registered with
        // setLogoutListener.
        assertEquals(listOf("given", "registered"), told)
        assertNull(PointPartnerTestSupport.storedToken(app))
    }

    @Test
    fun setAccessTokenReplacesTheSignedInMembersToken() {
        val server = PointPartnerTestSupport.start(app)
        // Without a signed-in member, setAccessToken throws instead of storing anything.
        assertThrows(RPCNotLoggedInException::class.java) { RPCManager.INSTANCE.setAccessToken("member-1", "at-app") }

        val tokens = PointPartnerTestSupport.signIn(app, server)
        RPCManager.INSTANCE.setAccessToken("member-1", "at-from-the-app")

        idleUntil { storedAccessToken() == "at-from-the-app" }
        val stored = PointPartnerTestSupport.storedToken(app)!!
        // The stored form differs from the plain token, while the refresh token from signIn is
        // kept unchanged.
        assertNotEquals("at-from-the-app", stored.accessToken)
        assertEquals(tokens.refreshToken, TokenCipher(app).decrypt(stored.refreshToken!!))
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceAndTheCallRetried() {
        val server = PointPartnerTestSupport.start(app)
        val tokens = PointPartnerTestSupport.signIn(app, server, termsAccepted = false)
        // The expired access token makes the next server call fail, which should start one refresh
        // and one retry.
        server.members.expire(tokens.accessToken)

        val terms = PointPartnerTestSupport.acceptTerms(app)

        idleUntil { shadowOf(terms).peekNextStartedActivityForResult() != null }
        // Reaching SmsAuthActivity shows that the retried call went through.
        assertEquals(SmsAuthActivity::class.java.name, shadowOf(terms).nextStartedActivityForResult.intent.component!!.className)
        assertEquals("member-1", server.members.memberOf(storedAccessToken()))
        // On the stub, refreshing with the original refresh token now returns null.
        assertNull(server.members.refresh(tokens.refreshToken))
        assertTrue(RPCManager.INSTANCE.isLoggedIn)
    }

    @Test
    fun aSecondRefusalShowsTheSessionExpiredDialogWhichLogsOut() {
        val server = PointPartnerTestSupport.start(app)
        val tokens = PointPartnerTestSupport.signIn(app, server, termsAccepted = false)
        // The stub refuses this member even after a refresh, so the retried call fails as well.
        server.members.refuse("member-1")

        val terms = PointPartnerTestSupport.acceptTerms(app)

        idleUntil { SessionExpireDialog.sessionDialog?.isShowing == true }
        // A changed stored token shows that the refresh happened before the dialog appeared.
        assertNotEquals(tokens.accessToken, storedAccessToken())
        assertTrue(RPCManager.INSTANCE.isLoggedIn)
        val first = SessionExpireDialog.sessionDialog!!
        // Closing the dialog ends the session, finishes the terms screen with result 401 and
        // clears the stored token, the last only after idling.
        first.findViewById<View>(R.id.btn_session_close).performClick()

        assertFalse(RPCManager.INSTANCE.isLoggedIn)
        assertTrue(terms.isFinishing)
        assertEquals(401, shadowOf(terms).resultCode)
        idleUntil { PointPartnerTestSupport.storedToken(app) == null }

        // A later expiry on another screen shows a dialog of its own, not the closed screen's.
        PointPartnerTestSupport.signIn(app, server, termsAccepted = false)
        PointPartnerTestSupport.acceptTerms(app)
        idleUntil { SessionExpireDialog.sessionDialog?.isShowing == true }
        // A new expiry builds a new dialog instead of reusing the one shown for the finished
        // screen.
        assertNotSame(first, SessionExpireDialog.sessionDialog)
    }

    @Test
    fun showTermsAndConditionTellsTheListenerWhenTheTermsAreLeft() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)
        val results = mutableListOf<Pair<String, String>>()

        RPCManager.INSTANCE.showTermsAndCondition(app) { status, auth -> results += status to auth }
        val opened: Intent = shadowOf(app).nextStartedActivity
        assertEquals(RPCSeiyuTermsAndConditionsWebViewActivity::class.java.name, opened.component!!.className)
        // The terms screen is paused and stopped without being accepted, which should report
        // exactly one SUCCESS with the not-accepted code.
        Robolectric.buildActivity(RPCSeiyuTermsAndConditionsWebViewActivity::class.java, opened).setup().pause().stop()

        assertEquals(listOf("SUCCESS" to "RPSDKAUTHERROR_TERMS_AND_CONDITION_NOT_ACCEPTED"), results)
    }
}
