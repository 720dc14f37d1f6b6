/*
 * Checks the older login stack against the test server. This covers LoginManager with a "jid"
 * engine provider and a "web" provider, the LoginWebViewActivity sign-in, LoginHelper's callback
 * calls and EngineClient's Volley requests. configure runs first in the login tests, starting the
 * server and pointing both providers at its base URL. The other helpers rely on that setup.
 * Callbacks and futures are waited for by idling until done, because the calls finish off the test
 * thread. The server's members registry decides the outcome on the server side: a token it maps to
 * member-1 is live, and null means revoked.
 */
package jp.co.valvilio.sdtd.user

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.webkit.WebView
import com.android.volley.AuthFailureError
import com.android.volley.toolbox.RequestFuture
import java.util.concurrent.ExecutionException
import jp.co.valvilio.PointPartnerTestSupport
import jp.co.valvilio.PointPartnerTestSupport.idleUntil
import jp.co.valvilio.api.raeserver.engine.EngineClient
import jp.co.valvilio.api.raeserver.engine.EngineException
import jp.co.valvilio.api.raeserver.engine.model.GrantType
import jp.co.valvilio.api.raeserver.engine.model.TokenParam
import jp.co.valvilio.api.raeserver.engine.model.TokenResult
import jp.co.valvilio.api.raeserver.engine.model.TokenValidateParam
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.sdtd.user.auth.AuthProviderRAE
import jp.co.valvilio.sdtd.user.auth.AuthResponse
import jp.co.valvilio.sdtd.user.auth.WebAuthProviderRAE
import jp.co.valvilio.sdtd.user.ui.LoginWebViewActivity
import jp.co.valvilio.sdtd.user.util.LoginHelper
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
import pointpartner.PointPartnerServer

/** N12: the older login (LoginManager, its web login screen and the engine token calls). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyLoginTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Set by configure, or directly by the engine test; gives access to the members registry and
     * sign-in accounts the assertions read.
     */
    private lateinit var server: PointPartnerServer

    /** The older login configured as a host app does, its hosts at the stand-in. */
    private fun configure(cacheExpiryOffset: Int = 60) {
        server = PointPartnerTestSupport.start(app)
        // The web provider gets only the authority of the base URL, so its scheme is set to http
        // separately.
        WebAuthProviderRAE.loginScheme = "http"
        // The providers are looked up later by their aliases, "jid" for authRequest and "web" for
        // the login screen.
        LoginManager.initialize(app)
            .addAuthProvider("jid", AuthProviderRAE.createJapanIdProvider().client("legacy-app")
                .domain(server.baseUrl()).scopes("memberinfo_read_point,90days@Access")
                .cacheExpiryOffset(cacheExpiryOffset).build())
            .addWebAuthProvider("web", WebAuthProviderRAE.create().client("legacy-app")
                .domain(Uri.parse(server.baseUrl()).authority).scopes(setOf("memberinfo_read_point"))
                .redirectUri("legacy-app://localhost/callback").build())
            .apply()
    }

    /** Runs a LoginHelper call to its callback; the result, or the error it reported. */
    private fun <T> await(call: (LoginHelper.AuthCallback<T>) -> Unit): Any? {
        // outcome holds the success value or the exception; a Void success leaves it null, which
        // the login assertions check.
        var outcome: Any? = null
        var done = false
        call(object : LoginHelper.AuthCallback<T> {
            override fun onAuthSuccess(response: T) { outcome = response; done = true }
            override fun onAuthError(cause: Exception) { outcome = cause; done = true }
        })
        // Returns once either callback has run.
        idleUntil { done }
        return outcome
    }

    /** The code the web login screen returns once the member signs in at the stand-in. */
    private fun webLoginCode(): String {
        // The "web" alias makes the screen load that provider's sign-in page.
        val intent = LoginWebViewActivity.Builder(app).authAlias("web").title("Sign in").build()
        val screen = Robolectric.buildActivity(LoginWebViewActivity::class.java, intent).setup().get()
        val webView = screen.findViewById<WebView>(R.id.user__webview)
        // The location redirectOf gives for the loaded page goes to the client as a navigation;
        // the client must claim it and finish with RESULT_OK and a code extra.
        val location = PointPartnerTestSupport.redirectOf(shadowOf(webView).lastLoadedUrl)
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, location))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        return shadowOf(screen).resultIntent.getStringExtra("code")!!
    }

    @Test
    fun webLoginGetsAnEngineTokenAndLogoutCancelsIt() {
        configure()

        // A successful login answers null and marks LoginManager logged in, and authRequest then
        // gets an engine token the server maps to member-1.
        assertNull(await<Void> { LoginHelper.login(webLoginCode(), it) })
        assertTrue(LoginManager.INSTANCE.isLoggedIn)
        val token = (await<AuthResponse> { LoginHelper.authRequest("jid", it) } as AuthResponse).token
        assertEquals("member-1", server.members.memberOf(token))

        // Logout also revokes that token at the server, so memberOf turns null.
        assertNull(await<Void> { LoginHelper.logout(it) })
        assertFalse(LoginManager.INSTANCE.isLoggedIn)
        assertNull(server.members.memberOf(token))
    }

    @Test
    fun anExpiredEngineTokenIsRefreshed() {
        configure(cacheExpiryOffset = 3599)
        await<Void> { LoginHelper.login(webLoginCode(), it) }
        val first = (await<AuthResponse> { LoginHelper.authRequest("jid", it) } as AuthResponse)
        // Waits until the first token's validUntil has passed, so the next authRequest cannot
        // reuse it.
        idleUntil(5) { System.currentTimeMillis() > first.validUntil }

        val renewed = (await<AuthResponse> { LoginHelper.authRequest("jid", it) } as AuthResponse).token
        // The renewed token is different, the first one is revoked, and the new one still maps to
        // member-1.
        assertNotEquals(first.token, renewed)
        assertNull(server.members.memberOf(first.token))
        assertEquals("member-1", server.members.memberOf(renewed))
    }

    @Test
    fun anUnknownCodeFailsTheLoginAndNoLoginGivesNoToken() {
        configure()

        // An unissued code fails with Volley's AuthFailureError and leaves the manager logged out,
        // so authRequest fails with NotLoggedInException.
        assertTrue(await<Void> { LoginHelper.login("code-never-issued", it) } is AuthFailureError)
        assertFalse(LoginManager.INSTANCE.isLoggedIn)
        assertTrue(await<AuthResponse> { LoginHelper.authRequest("jid", it) } is NotLoggedInException)
    }

    /** Queues one engine request and waits for its answer. */
    private fun <T> answer(request: (RequestFuture<T>) -> Unit): Result<T> {
        // RequestFuture serves as both listener and error listener, which is why each engine call
        // passes it twice.
        val future = RequestFuture.newFuture<T>()
        request(future)
        idleUntil { future.isDone }
        // get on a failed future throws ExecutionException, which runCatching keeps as the
        // Result's failure.
        return runCatching { future.get() }
    }

    /**
     * Assumes a failed answer wrapping an EngineException; a successful answer makes the cast
     * throw.
     */
    private fun errorCode(answer: Result<*>) =
        ((answer.exceptionOrNull() as ExecutionException).cause as EngineException).errorCode

    @Test
    fun engineGlobalIdTokenAndTokenValidation() {
        server = PointPartnerTestSupport.start(app)
        // Registers member-7 with password secret for the GLOBAL_ID grants below.
        server.signIn.account("member-7", "secret")
        val engine = EngineClient.builder().clientId("legacy-app").domain(server.baseUrl()).build()
        val queue = LoginUtils.createRequestQueue(app)
        fun globalId(password: String) =
            TokenParam(GrantType.GLOBAL_ID, setOf("memberinfo_read_point"), "member-7", password, null, null, "mall", "app")
        fun validation(token: String) =
            answer<Void> { engine.tokenValidate(TokenValidateParam(token, null), it, it).queue(queue) }

        // getOrThrow rethrows the failure if the grant was refused.
        val granted = answer<TokenResult> { engine.token(globalId("secret"), it, it).queue(queue) }.getOrThrow()
        assertEquals("member-7", server.members.memberOf(granted.accessToken))
        assertTrue(validation(granted.accessToken!!).isSuccess)
        server.members.revoke(granted.accessToken!!)
        // After revocation, validation answers token_invalid, and a wrong password answers
        // invalid_grant.
        assertEquals("token_invalid", errorCode(validation(granted.accessToken!!)))
        assertEquals("invalid_grant", errorCode(answer<TokenResult> { engine.token(globalId("wrong"), it, it).queue(queue) }))
        // Stops the request queue created for this test.
        queue.stop()
    }
}
