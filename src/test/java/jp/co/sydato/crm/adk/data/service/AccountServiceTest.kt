package jp.co.sydato.crm.adk.data.service

import android.app.Application
import org.robolectric.RuntimeEnvironment
import jp.co.sydato.crm.adk.data.AccountManager
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.account
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.appToken
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.httpError
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.page
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.signIn
import jp.co.sydato.crm.adk.data.service.converter.Gender
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.DateParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The device's account, its token and profile, and the member session, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountServiceTest {

    private val application = RuntimeEnvironment.getApplication()
    private val server = BackendTestSupport.start(application)

    @Test
    fun aNewDeviceGetsAnAccountWhoseTokenTheCallsSendAndItsProfileIsSaved() {
        val token = appToken()
        assertEquals(account(server).token(), token)
        assertEquals(account(server).displayId, app<AccountManager>().appCustomerDisplayId)

        // The profile call returns the saved account. The birthday goes out as a date parsed from
        // 1990-04-01 and is read back on the server as that same string.
        val saved = await(app<AccountService>().updateProfile(BackendTestSupport.DEVICE, "1500001",
            DateParser.parseDate("1990-04-01"), Gender.Female)).values().single()

        assertEquals(listOf("1500001", "female", "1990-04-01"),
            listOf(account(server).postalCode, account(server).gender, account(server).birthday))
        assertEquals(Gender.Female, saved.gender)
        await(app<AccountService>().uploadDeviceToken("fcm-1")).assertComplete()
        assertEquals(listOf("fcm-1"), account(server).deviceTokens)
    }

    @Test
    fun theLoginPageSignsTheMemberInThroughTheCallbackTheWebViewLoadsWithTheToken() {
        server.webPages.member = "member-3"
        val login = WebViewActivity.createAuthIntent(application).getStringExtra("url")!!
        // With no redirects followed, the login page answers 302 and page returns its Location,
        // the callback URL. That callback refuses a request with no token (401) and accepts one
        // carrying the app's token (200), after which verify names member-3.
        val (status, callback) = page(login)
        assertEquals(302, status)
        assertEquals(401, page(callback).first)
        assertEquals(200, page(callback, appToken()).first)
        assertEquals("member-3", await(app<AccountService>().newVerify()).values().single().externalMemberId)
    }

    @Test
    fun verifyNamesTheSignedInMemberAndAnswers403AfterSignOut() {
        val accounts = app<AccountService>()
        // A device with no signed-in member gets 403 from verify, both before signIn and after
        // signOut.
        assertEquals(403, await(accounts.newVerify()).httpError().code)

        signIn(server, "member-7")
        assertEquals("member-7", await(accounts.newVerify()).values().single().externalMemberId)

        await(accounts.signOut()).assertComplete()
        assertEquals(403, await(accounts.newVerify()).httpError().code)
    }
}
