/*
 * Exercises the SMS check screen for a signed-in member against the SMS check state kept by the
 * test server. openSmsCheck starts the server, signs member-1 in, and can place an audit lock on
 * that member before building the screen. This means the lock already exists when the screen first
 * asks the server. Input is typed into an EditText and sent with a button click. Each step then
 * waits with idleUntil for the pager page, an error dialog found by tag, or the fragment in the
 * error container. The pager pages are phone entry, code entry and completion, numbered 0, 1 and
 * 2.
 */
package jp.co.valvilio.pointpartner.sms_auth

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.PointPartnerTestSupport.idleUntil
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.sms_auth.view.SmsAuthAuditLockedFragment
import jp.co.valvilio.pointpartner.sms_auth.view.SmsAuthUserLockedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pointpartner.PointPartnerServer
import pointpartner.SmsCheck

/** N5: the SMS check of the member's phone that follows the terms. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmsCheckTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Set in openSmsCheck; the tests read the codes the server sent, and set locks, through it.
     */
    private lateinit var server: PointPartnerServer

    /** The SMS check screen as the terms open it for a signed-in member (audit-locked or not). */
    private fun openSmsCheck(linkageOnly: Boolean = false, auditLocked: Boolean = false): SmsAuthActivity {
        server = PointPartnerTestSupport.start(app, linkageOnly)
        PointPartnerTestSupport.signIn(app, server, termsAccepted = false)
        // The audit lock is placed on member-1, the member signIn left signed in, before the
        // activity exists.
        if (auditLocked) server.smsCheck.auditLock("member-1")
        return Robolectric.buildActivity(SmsAuthActivity::class.java, PointPartnerTestSupport.smsCheckIntent(app)).setup().get()
    }

    /**
     * The text is set before the click so that the send handler reads the entered value.
     */
    private fun enter(activity: Activity, input: Int, text: String, send: Int) {
        activity.findViewById<EditText>(input).setText(text)
        activity.findViewById<View>(send).performClick()
    }

    private fun sendPhone(activity: Activity, phone: String) =
        enter(activity, R.id.sms_auth_edit_phone_number_input, phone, R.id.sms_auth_btn_phone_number_send)

    private fun sendCode(activity: Activity, code: String) =
        enter(activity, R.id.sms_auth_edt_pin_number_input, code, R.id.sms_auth_btn_pin_number_send)

    /**
     * The dialog fragment shown under that tag, or null while none is shown.
     */
    private fun dialog(activity: SmsAuthActivity, tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    /**
     * Null until the screen places an error page in the container.
     */
    private fun errorPage(activity: SmsAuthActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.sms_auth_error_fragment_container)

    @Test
    fun theCodeSentToThePhoneCompletesTheCheck() {
        val sms = openSmsCheck()
        assertEquals(0, sms.viewPager.currentItem)

        // The number is typed with hyphens, but the code is later looked up under the digits
        // 09012345678.
        sendPhone(sms, "090-1234-5678")
        idleUntil { sms.viewPager.currentItem == 1 }
        // smsTo gives the code sent to that number; !! fails the test if nothing was sent.
        sendCode(sms, server.smsCheck.smsTo("09012345678")!!)
        idleUntil { sms.viewPager.currentItem == 2 }
        sms.findViewById<View>(R.id.sms_auth_btn_complete).performClick()

        assertTrue(sms.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(sms).resultCode)
    }

    @Test
    fun aPhoneNumberThatIsNoMobileNumberIsRefusedHereOrByTheServer() {
        val sms = openSmsCheck()

        // Ten digits (090-1234-567) bring up the phone-number error dialog, and no SMS is recorded
        // for 0901234567.
        sendPhone(sms, "090-1234-567")
        idleUntil { dialog(sms, "ErrorPhoneNumberDialog") != null }
        assertNull(server.smsCheck.smsTo("0901234567"))
        (dialog(sms, "ErrorPhoneNumberDialog") as AlertDialogFragment).dismiss()

        // Eleven digits starting with 1 end in the same dialog with no SMS sent, and the pager
        // stays on page 0.
        sendPhone(sms, "190-1234-5678")
        idleUntil { dialog(sms, "ErrorPhoneNumberDialog") != null }
        assertNull(server.smsCheck.smsTo("19012345678"))
        assertEquals(0, sms.viewPager.currentItem)
    }

    @Test
    fun wrongCodesCountTowardsTheSmsLock() {
        val sms = openSmsCheck()
        sendPhone(sms, "080-1111-2222")
        idleUntil { sms.viewPager.currentItem == 1 }
        // Picks a code different from the one sent: 111111 when the sent code is 000000, otherwise
        // 000000.
        val wrong = if (server.smsCheck.smsTo("08011112222") == "000000") "111111" else "000000"

        // WRONG_CODE_LIMIT - 1 wrong codes each show the pin error dialog. Each dialog is
        // dismissed and the main looper idled before the next send, and no error page appears yet.
        repeat(SmsCheck.WRONG_CODE_LIMIT - 1) {
            sendCode(sms, wrong)
            idleUntil { dialog(sms, "ErrorPinCodeDialog") != null }
            (dialog(sms, "ErrorPinCodeDialog") as AlertDialogFragment).dismiss()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        assertNull(errorPage(sms))
        // The wrong code that reaches the limit brings up the user-locked page instead: the pager
        // is hidden and the error container shown.
        sendCode(sms, wrong)

        idleUntil { errorPage(sms) is SmsAuthUserLockedFragment }
        assertEquals(View.GONE, sms.viewPager.visibility)
        assertEquals(View.VISIBLE, sms.findViewById<View>(R.id.sms_auth_error_fragment_container).visibility)
    }

    @Test
    fun anAuditLockShowsTheAuditLockedPageToALinkageOnlyPartner() {
        // For a linkage-only partner the audit lock shows the audit-locked page and keeps the
        // screen open. It also records user_audit_locked in the preferences named after the
        // package.
        val sms = openSmsCheck(linkageOnly = true, auditLocked = true)

        idleUntil { errorPage(sms) is SmsAuthAuditLockedFragment }
        assertEquals(View.GONE, sms.viewPager.visibility)
        assertTrue(sms.getSharedPreferences(sms.packageName, 0).getBoolean("user_audit_locked", false))
        assertFalse(sms.isFinishing)
    }

    @Test
    fun anAuditLockDoesNotHoldOtherPartners() {
        // For a default partner the audit lock does not stop the check: setup alone finishes the
        // screen with RESULT_OK.
        val sms = openSmsCheck(auditLocked = true)

        assertTrue(sms.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(sms).resultCode)
    }
}
