/*
 * Tests how the app's authenticated HTTP client handles refused tokens, error messages and
 * maintenance, against a stub backend started for the Robolectric application. Each test first
 * makes the app hold a token through appToken(), then changes the server's accounts or routes and
 * checks the resulting token or error through await and httpError.
 */
package jp.co.sydato.crm.adk.data.service

import android.app.Application
import http.StubServer
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.account
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.app
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.appToken
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.await
import jp.co.sydato.crm.adk.data.service.BackendTestSupport.httpError
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The token rules of the app's HTTP client, and the maintenance answer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthInterceptorTest {

    private val application = RuntimeEnvironment.getApplication()
    /**
     * A server starts for each test, since JUnit builds a new instance per test method.
     */
    private val server = BackendTestSupport.start(application)

    @Test
    fun aRefusedTokenIsFetchedAgainAndTheCallRetriedOn401AndOnTheExpiredToken403() {
        val first = appToken()
        server.accounts.expire(first, false)
        await(app<BeansService>().getRewards()).assertNoErrors()
        // After the retry, the server's token must differ from the expired one, and the app must
        // hold that new token.
        val second = account(server).token()
        assertNotEquals(first, second)
        assertEquals(second, appToken())

        // The same path again, with the flag the test name calls the expired-token 403.
        server.accounts.expire(second, true)
        await(app<BeansService>().getRewards()).assertNoErrors()
        assertNotEquals(second, account(server).token())
    }

    @Test
    fun aVerifyRefusedWithTheExpiredToken403IsNotRetriedAndMaintenanceAnswers503WithItsMessage() {
        val token = appToken()
        server.accounts.expire(token, true)
        assertEquals(HttpError(403, listOf("expired token")), await(app<AccountService>().newVerify()).httpError())
        // The server's token is unchanged, so no new token was fetched for the verify call.
        assertEquals(token, account(server).token())

        server.maintenance(true)
        assertEquals(HttpError(503, listOf("ただいまメンテナンス中です")),
            await(app<FeedsService>().getFeeds(1)).httpError())
    }

    @Test
    fun a403WithoutAnErrorMessageGetsNoMessageOfAnEarlier403() {
        appToken()
        server.http.route("GET", "/api/test/forbidden") { StubServer.Response.text(403, "text/plain", "Forbidden") }
        val client = authOKHttpClient()
        // Returns null when the call succeeds, or the thrown NetworkException's error; close()
        // releases the response.
        fun errorOf(path: String) = try {
            client.newCall(Request.Builder().url(apiBaseUrl + path).build()).execute().close()
            null
        } catch (e: NetworkException) {
            e.error
        }
        assertEquals(HttpError(403, listOf("ログインしてください")), errorOf("toppan/prepaid_cards"))
        // The plain-text 403 carries no error message, so the result is UnknownError, not the
        // previous call's message.
        assertEquals(UnknownError, errorOf("test/forbidden"))
    }
}
