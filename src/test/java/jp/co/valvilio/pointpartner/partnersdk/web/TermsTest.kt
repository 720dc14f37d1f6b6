/*
 * Checks the terms screen that the init screen opens for a signed-in member who has not accepted
 * the terms, and where each way out of it leads. openTerms starts the init screen and keeps its
 * controller and the terms request in fields, then builds the terms activity from that request.
 * Later steps pass the terms result back to the init screen through the same request. Link taps
 * are simulated by calling the web view client's shouldOverrideUrlLoading directly. This is how
 * the completion URL, with its mail_maga flag, and the other terms links reach the screen.
 * Acceptance passes through the SMS check before the init screen finishes.
 */
package jp.co.valvilio.pointpartner.partnersdk.web

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.webkit.WebView
import com.google.gson.Gson
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.PointPartnerTestSupport.idleUntil
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** N4: the point-card terms the init screen shows a signed-in member, and what follows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TermsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Both fields are set by openTerms, so a test must call it first; Kotlin throws
     * UninitializedPropertyAccessException otherwise.
     */
    private lateinit var init: ActivityController<RPCInitActivity>
    /**
     * receiveResult on the init screen needs this exact intent to match the pending request.
     */
    private lateinit var termsRequest: Intent

    /** The terms screen the init screen opens. */
    private fun openTerms(): ActivityController<RPCTermsAndConditionsRPCWebViewActivity> {
        init = Robolectric.buildActivity(RPCInitActivity::class.java, RPCManager.INSTANCE.newLoginIntent(app)).setup()
        termsRequest = shadowOf(init.get()).nextStartedActivityForResult.intent
        // Checks that the first screen the init screen starts for a result is the terms screen.
        assertEquals(RPCTermsAndConditionsRPCWebViewActivity::class.java.name, termsRequest.component!!.className)
        return Robolectric.buildActivity(RPCTermsAndConditionsRPCWebViewActivity::class.java, termsRequest).setup()
    }

    /**
     * The URL goes to the client the terms screen installed on its web view, as a link tap in the
     * page would, and nothing is loaded.
     */
    private fun follow(activity: Activity, url: String) {
        val webView = activity.findViewById<WebView>(R.id.rpcsdk_webview)
        // WebViewClient's String overload of shouldOverrideUrlLoading is deprecated, hence the
        // suppression.
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
    }

    @Test
    fun acceptingTheTermsRunsTheSmsCheckThenCompletesTheInit() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server, termsAccepted = false)

        val terms = openTerms()
        assertEquals("https://pointcard.example/sp/inc/app_sdk/tnc3_mail/",
            shadowOf(terms.get().findViewById<WebView>(R.id.rpcsdk_webview)).lastLoadedUrl)
        // The comple URL with mail_maga=0 accepts the terms. The SMS check opens asynchronously
        // after that, so the test idles until a started activity can be seen.
        follow(terms.get(), "https://pointcard.example/sp/inc/app_sdk/tnc/comple?mail_maga=0")

        idleUntil { shadowOf(terms.get()).peekNextStartedActivityForResult() != null }
        val sms = shadowOf(terms.get()).nextStartedActivityForResult.intent
        assertEquals(SmsAuthActivity::class.java.name, sms.component!!.className)
        // The check status travels as a JSON string in checkSmsAuthExtra and is decoded with Gson.
        val check = Gson().fromJson(sms.getStringExtra("checkSmsAuthExtra"), SmsAuthDto::class.java)
        assertEquals("NEED_AUTHENTICATION", check.authStatus)

        // The SMS check (N5) completes: the terms screen ends and the init screen with it.
        shadowOf(terms.get()).receiveResult(sms, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(terms.get()).resultCode)
        // The terms result is forwarded by hand because Robolectric does not deliver it; the init
        // screen then finishes with the terms marked accepted.
        shadowOf(init.get()).receiveResult(termsRequest, shadowOf(terms.get()).resultCode, null)
        assertTrue(init.get().isFinishing)
        assertTrue(RPCManager.INSTANCE.isTermsAndConditionsAccepted)
        // mail_maga=0 stores the mail-magazine permission as false.
        assertFalse(RPCPreferenceUtilsImpl(app).isRegisterPermission())
    }

    @Test
    fun otherLinksOpenInTheSdkWebScreenAndTheCompletionKeepsTheMailMagazineChoice() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server, termsAccepted = false)
        val terms = openTerms()

        // A terms link that is not the completion URL opens in RPCWebViewActivity, with the URL as
        // data and the point-card title as the TITLE extra.
        follow(terms.get(), "https://pointcard.example/sp/inc/app_sdk/tnc/privacy/")
        val page = shadowOf(terms.get()).nextStartedActivity
        assertEquals(RPCWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://pointcard.example/sp/inc/app_sdk/tnc/privacy/", page.dataString)
        assertEquals(app.getString(R.string.rpcsdk_r_point_card_title), page.getStringExtra("rpcsdk.intent.extra.TITLE"))

        follow(terms.get(), "https://pointcard.example/sp/inc/app_sdk/tnc/comple?mail_maga=1")
        // mail_maga=1 on the completion URL stores the permission as true.
        assertTrue(RPCPreferenceUtilsImpl(app).isRegisterPermission())
    }

    @Test
    fun leavingTheTermsLogsTheMemberOut() {
        val server = PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.signIn(app, server, termsAccepted = false)
        val terms = openTerms()

        // Back finishes the terms screen, and its result code goes to the init screen, which
        // finishes and logs the member out.
        terms.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(terms.get().isFinishing)
        shadowOf(init.get()).receiveResult(termsRequest, shadowOf(terms.get()).resultCode, null)

        assertTrue(init.get().isFinishing)
        assertFalse(RPCManager.INSTANCE.isLoggedIn)
        // isLoggedIn drops at once, but the stored token is removed asynchronously, so the test
        // waits for it.
        idleUntil { PointPartnerTestSupport.storedToken(app) == null }
    }
}
