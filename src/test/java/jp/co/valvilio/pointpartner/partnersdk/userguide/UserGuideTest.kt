/*
 * Drives the user guide screen and the init screen under Robolectric to check which button value
 * the guide returns and how that value picks the sign-in page. Each test calls
 * PointPartnerTestSupport.start before building any activity, because the guide's page count
 * depends on whether the partner is linkage-only. The guide cases read the result code and the
 * "BUTTON" extra from the finished activity's shadow. The sign-in case goes from the init screen
 * to the guide result, then to AppAuth's AuthorizationManagementActivity, then to the browser
 * start it records.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.viewpager.widget.ViewPager
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity
import net.openid.appauth.AuthorizationManagementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** N3: the user guide pages, the button they return, and where the login goes with it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserGuideTest {

    /**
     * Robolectric's application, used for the support setup, the login intent and the shadow that
     * records activity starts across the app.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Builds a new guide activity and runs it through its lifecycle up to visible, so each case
     * reads only its own result.
     */
    private fun guide() = Robolectric.buildActivity(RPCUserGuideActivity::class.java).setup().get()

    /**
     * The click runs the listener the activity set on that view, as a tap would.
     */
    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun guidePagesReturnTheButtonChosen() {
        PointPartnerTestSupport.start(app)

        val first = guide()
        val pager = first.findViewById<ViewPager>(R.id.rpcsdk_user_guide_pager)
        // The default partner gets two pages, and the next button moves the pager from page 0 to
        // page 1 before register is pressed.
        assertEquals(2, pager.adapter!!.count)
        click(first, R.id.rpcsdk_btn_user_guide_next)
        assertEquals(1, pager.currentItem)
        click(first, R.id.rpcsdk_btn_user_guide_register)
        assertEquals(Activity.RESULT_OK, shadowOf(first).resultCode)
        // Register finishes with RESULT_OK and extra value 2; a missing extra would read as
        // getIntExtra's default 0.
        assertEquals(2, shadowOf(first).resultIntent.getIntExtra("rakuten.pointcard.intent.extra.BUTTON", 0))

        val second = guide()
        // A new instance is needed because the first guide has already finished; the login button
        // answers 1.
        click(second, R.id.rpcsdk_btn_user_guide_login)
        assertEquals(1, shadowOf(second).resultIntent.getIntExtra("rakuten.pointcard.intent.extra.BUTTON", 0))

        val third = guide()
        // The close menu item finishes the guide without setting a result, which leaves
        // RESULT_CANCELED.
        shadowOf(third).clickMenuItem(R.id.rpsdk_action_close)
        assertTrue(third.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(third).resultCode)
    }

    @Test
    fun linkageOnlyGuideIsTheOneStepThreePage() {
        PointPartnerTestSupport.start(app, linkageOnly = true)

        val guide = guide()
        // A linkage-only partner gets one page, and its login-id button answers the same value 1
        // as the login button of the two-page guide.
        assertEquals(1, guide.findViewById<ViewPager>(R.id.rpcsdk_user_guide_pager).adapter!!.count)
        click(guide, R.id.rpcsdk_btn_user_guide_login_id)
        assertEquals(1, shadowOf(guide).resultIntent.getIntExtra("rakuten.pointcard.intent.extra.BUTTON", 0))
    }

    /** The sign-in page AppAuth opens after the guide returned [button] to the init screen. */
    private fun signInPageAfter(button: Int): Uri {
        // With the SDK's login intent, the init screen first opens the guide for a result; that
        // request's intent is needed so the answer matches it.
        val init = Robolectric.buildActivity(RPCInitActivity::class.java, RPCManager.INSTANCE.newLoginIntent(app)).setup()
        val guideRequest = shadowOf(init.get()).nextStartedActivityForResult
        // Robolectric does not hand results between activities, so the guide's RESULT_OK and
        // button extra are delivered by hand; the init screen then starts the AppAuth
        // authorization for a result.
        shadowOf(init.get()).receiveResult(guideRequest.intent, Activity.RESULT_OK,
            Intent().putExtra("rakuten.pointcard.intent.extra.BUTTON", button))
        val authorization = shadowOf(init.get()).nextStartedActivityForResult.intent
        // Running AppAuth's management activity with that intent makes it launch the authorization
        // request in the browser the test installed.
        Robolectric.buildActivity(AuthorizationManagementActivity::class.java, authorization).setup()
        // The URL is read from the application's shadow, which records the next activity started
        // anywhere in the app.
        return shadowOf(app).nextStartedActivity.data!!
    }

    @Test
    fun guideButtonChoosesTheSignInPageAndClosingTheGuideEndsTheFlow() {
        PointPartnerTestSupport.start(app)
        PointPartnerTestSupport.installBrowser(app)

        // Value 1 leads to the /sso/register page, and value 2 leads to /sso/authorize with
        // prompt=login.
        val login = signInPageAfter(1)
        assertEquals("/sso/register", login.path)
        val register = signInPageAfter(2)
        assertEquals("/sso/authorize", register.path)
        assertEquals("login", register.getQueryParameter("prompt"))

        val init = Robolectric.buildActivity(RPCInitActivity::class.java, RPCManager.INSTANCE.newLoginIntent(app)).setup()
        // When the guide request is cancelled with no data, the init screen finishes instead of
        // starting an authorization.
        shadowOf(init.get()).receiveResult(shadowOf(init.get()).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(init.get().isFinishing)
    }
}
