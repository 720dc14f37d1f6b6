package jp.co.valvilio.pointpartner.partnersdk.init

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.PointPartnerTestSupport.idleUntil
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.EncodedConstants
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.userguide.RPCUserGuideActivity
import jp.co.valvilio.pointpartner.partnersdk.web.RPCTermsAndConditionsRPCWebViewActivity
import net.openid.appauth.AuthorizationManagementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** N2: the login flow the app starts with RPCManager.newLoginIntent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginFlowTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun loginIntentSignsTheMemberInThroughAppAuth() {
        val server = PointPartnerTestSupport.start(app)
        EncodedConstants.encodedConstant = "Basic credential-of-the-sdk"
        server.signIn.clientAuthorization = "Basic credential-of-the-sdk"
        PointPartnerTestSupport.installBrowser(app)

        val init = Robolectric.buildActivity(RPCInitActivity::class.java, RPCManager.INSTANCE.newLoginIntent(app)).setup()
        val guideRequest = shadowOf(init.get()).nextStartedActivityForResult
        assertEquals(RPCUserGuideActivity::class.java.name, guideRequest.intent.component!!.className)
        val guide = Robolectric.buildActivity(RPCUserGuideActivity::class.java, guideRequest.intent).setup()
        guide.get().findViewById<View>(R.id.rpcsdk_btn_user_guide_login).performClick()
        shadowOf(init.get()).receiveResult(guideRequest.intent, shadowOf(guide.get()).resultCode, shadowOf(guide.get()).resultIntent)

        val authorization = shadowOf(init.get()).nextStartedActivityForResult
        assertEquals(AuthorizationManagementActivity::class.java.name, authorization.intent.component!!.className)
        val (resultCode, response) = PointPartnerTestSupport.signInAtBrowser(app, authorization.intent)
        assertEquals(Activity.RESULT_OK, resultCode)
        shadowOf(init.get()).receiveResult(authorization.intent, resultCode, response)

        idleUntil { RPCManager.INSTANCE.isLoggedIn }
        val stored = PointPartnerTestSupport.storedToken(app)!!
        val accessToken = TokenCipher(app).decrypt(stored.accessToken!!)
        assertNotEquals(accessToken, stored.accessToken)
        assertEquals("member-1", server.members.memberOf(accessToken))
        assertTrue(init.get().isFinishing)
        // The flow starts again from the init screen, which now asks for the terms.
        val next = shadowOf(app).nextStartedActivity
        val restarted = Robolectric.buildActivity(RPCInitActivity::class.java, next).setup()
        assertEquals(RPCTermsAndConditionsRPCWebViewActivity::class.java.name,
            shadowOf(restarted.get()).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun refusedTokenRequestShowsTheConnectionErrorWhoseDismissalRestartsTheLogin() {
        val server = PointPartnerTestSupport.start(app)
        server.signIn.clientAuthorization = "Basic another-credential"
        PointPartnerTestSupport.installBrowser(app)
        RPCPreferenceUtilsImpl(app).setUserGuideShown()

        val init = Robolectric.buildActivity(RPCInitActivity::class.java, RPCManager.INSTANCE.newLoginIntent(app)).setup()
        val authorization = shadowOf(init.get()).nextStartedActivityForResult
        val (resultCode, response) = PointPartnerTestSupport.signInAtBrowser(app, authorization.intent)
        shadowOf(init.get()).receiveResult(authorization.intent, resultCode, response)

        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertFalse(RPCManager.INSTANCE.isLoggedIn)
        assertNull(PointPartnerTestSupport.storedToken(app))
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AuthorizationManagementActivity::class.java.name,
            shadowOf(init.get()).nextStartedActivityForResult.intent.component!!.className)
        assertFalse(init.get().isFinishing)
    }

    @Test
    fun leavingTheBrowserWithoutSigningInClosesTheLogin() {
        PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.installBrowser(app)
        RPCPreferenceUtilsImpl(app).setUserGuideShown()

        val init = Robolectric.buildActivity(RPCInitActivity::class.java, RPCManager.INSTANCE.newLoginIntent(app)).setup()
        val authorization = shadowOf(init.get()).nextStartedActivityForResult
        val management = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, authorization.intent).setup()
        management.pause().stop().restart().resume()
        shadowOf(init.get()).receiveResult(authorization.intent,
            shadowOf(management.get()).resultCode, shadowOf(management.get()).resultIntent)

        assertEquals(Activity.RESULT_CANCELED, shadowOf(management.get()).resultCode)
        assertTrue(init.get().isFinishing)
        assertFalse(RPCManager.INSTANCE.isLoggedIn)
    }

    @Test
    fun withoutABrowserTheLoginShowsTheNoBrowserDialog() {
        PointPartnerTestSupport.start(app)
        RPCPreferenceUtilsImpl(app).setUserGuideShown()

        val init = Robolectric.buildActivity(RPCInitActivity::class.java, RPCManager.INSTANCE.newLoginIntent(app)).setup()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_close).performClick()
        assertTrue(init.get().isFinishing)
    }

    @Test
    fun aSignedInMemberWithAcceptedTermsPassesTheInitScreenAtOnce() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server)

        val init = Robolectric.buildActivity(RPCInitActivity::class.java, RPCManager.INSTANCE.newLoginIntent(app)).setup()

        assertTrue(init.get().isFinishing)
        assertNull(shadowOf(init.get()).nextStartedActivityForResult)
    }
}
