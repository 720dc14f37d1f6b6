/*
 * Prepares the point-partner SDK for Robolectric tests and plays the device around it. start
 * resets the server, points the SDK's static host settings at it, clears the singletons a previous
 * test left in static state and only then initializes RPCManager, so start must run before any SDK
 * screen is built. The sign-in helpers either write a finished login straight into the token store
 * and preferences, or walk AppAuth's activities with the server answering the browser. idleUntil
 * and MainThreadCrashes turn unfinished main-looper work and main-thread crashes into test
 * failures.
 */
package jp.co.valvilio

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import jp.co.valvilio.point.data.repository.BarcodeRepositoryImpl
import jp.co.valvilio.point.data.repository.TokenDataRepositoryImpl
import jp.co.valvilio.point.data.repository.database.AppDatabase
import jp.co.valvilio.point.data.repository.remote.RetrofitRequestFactory
import jp.co.valvilio.point.model.auth.TokenData
import jp.co.valvilio.point.security.TokenCipher
import jp.co.valvilio.point.util.EncodedConstants
import jp.co.valvilio.point.util.OAuthConfig
import jp.co.valvilio.point.util.TokenManager
import jp.co.valvilio.point.view.dialog.SessionExpireDialog
import jp.co.valvilio.point.view.listcontent.ProdContentCollector
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity
import jp.co.valvilio.pointpartner.partnersdk.web.RPCTermsAndConditionsRPCWebViewActivity
import jp.co.valvilio.sdtd.analytics.AnalyticsConfig
import jp.co.valvilio.sdtd.analytics.AnalyticsDatabase
import jp.co.valvilio.sdtd.user.LoginManager
import jp.co.valvilio.sdtd.user.auth.WebAuthProviderRAE
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pointpartner.Members
import pointpartner.PointPartnerServer

/**
 * Runs the point-partner SDK against its stand-in servers: the SDK's host settings point at the
 * loopback server, the SDK is configured as the app configures it, and a member can be signed in
 * through the SDK's own token store.
 */
object PointPartnerTestSupport {

    /**
     * These client ids and the secret are handed to RPCManager by start and by tests that
     * initialize it again.
     */
    const val APP_CLIENT_ID = "YOUR_RPC_APP_CLIENT_ID"
    const val BARCODE_CLIENT_ID = "YOUR_RPC_BARCODE_CLIENT_ID"
    const val BARCODE_CLIENT_SECRET = "YOUR_RPC_BARCODE_CLIENT_SECRET"

    /**
     * Starts (or resets) the stand-in, points the SDK at it and applies the app's configuration
     * ([linkageOnly] as a partner that only links ids configures it).
     */
    fun start(app: Application, linkageOnly: Boolean = false): PointPartnerServer {
        val server = PointPartnerServer.get()
        // The server is reset first, so state an earlier test left on it is cleared before the SDK
        // is configured.
        server.reset()
        pointAt(server)
        // The singletons are cleared before initialize, so the new configuration is applied to
        // fresh ones.
        forgetProcessState()
        RPCManager.initialize(app).appClient(APP_CLIENT_ID)
            .barcodeClient(BARCODE_CLIENT_ID, BARCODE_CLIENT_SECRET).linkageOnly(linkageOnly).apply()
        return server
    }

    /** Points the SDK's host settings at the stand-in [server]. */
    fun pointAt(server: PointPartnerServer) {
        val url = server.baseUrl()
        RetrofitRequestFactory.LOGIN_PROD_URL = url
        RetrofitRequestFactory.GATEWAY_PROD_URL = url
        OAuthConfig.loginBaseUrl = url
        AnalyticsConfig.instance.productionUrl = "$url/"
        ProdContentCollector.INFORMATION_URL = "$url/sp/inc/app_sdk/pointpartner_psdk_information.json"
    }

    /**
     * Robolectric gives each test a new application and data directory but keeps static state:
     * the SDK's singletons of the previous test are dropped, as a new process would have none.
     */
    fun forgetProcessState() {
        // Barcode requests the previous test left going (its barcode screen's, the manager's) set the barcode kept in
        // memory when they end: their calls (on OkHttp's threads, named for the URL while they run) and what the IO
        // dispatcher's threads do with the answers end before it is dropped.
        val deadline = System.nanoTime() + 10_000_000_000
        // This waits up to ten seconds. By Kotlin precedence && binds first: any OkHttp thread
        // keeps the wait going, but a DefaultDispatcher worker does so only while it is running.
        while (System.nanoTime() < deadline && Thread.getAllStackTraces().keys.any {
                it.name.startsWith("OkHttp http") || it.name.startsWith("DefaultDispatcher-worker") && it.state == Thread.State.RUNNABLE
            }) Thread.sleep(5)
        RPCManager.INSTANCE = RPCManager()
        // The database singleton field is private, so it is set to null through reflection, as a
        // new process would start with it unset.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AnalyticsDatabase.instance = null
        BarcodeRepositoryImpl.barcodeInfo = null
        // The token host's client credential and the session dialog of the last screen.
        EncodedConstants.encodedConstant = ""
        SessionExpireDialog.sessionDialog = null
        SessionExpireDialog.activity = null
        // The older login: its manager before apply() and the scheme of its web login.
        LoginManager.INSTANCE = Class.forName("jp.co.valvilio.sdtd.user.LoginManagerNotInitalized")
            .getDeclaredConstructor().apply { isAccessible = true }.newInstance() as LoginManager
        WebAuthProviderRAE.loginScheme = "https"
    }

    /** The stored token row (its tokens encrypted), read off the main thread as Room requires. */
    fun storedToken(app: Application): TokenData? {
        var token: TokenData? = null
        // join waits for the query thread, so the value that thread wrote is seen here before it
        // is returned.
        Thread { token = AppDatabase.getInstance(app).tokenServiceDao().getToken() }.apply { start(); join() }
        return token
    }

    /**
     * The terms screen, once a signed-in member with the terms still to accept went through the
     * login intent and accepted them: it has started the SMS check (N4).
     */
    fun acceptTerms(app: Application): RPCTermsAndConditionsRPCWebViewActivity {
        // The login intent opens the init screen, which starts the terms screen for a result; that
        // intent is used to build the terms screen directly.
        val init = Robolectric.buildActivity(RPCInitActivity::class.java, RPCManager.INSTANCE.newLoginIntent(app)).setup()
        val termsRequest = shadowOf(init.get()).nextStartedActivityForResult.intent
        val terms = Robolectric.buildActivity(RPCTermsAndConditionsRPCWebViewActivity::class.java, termsRequest).setup().get()
        val webView = terms.findViewById<WebView>(R.id.rpcsdk_webview)
        // Hands the terms client the completion address with mail_maga=0, as a navigation of the
        // page would.
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://pointcard.example/sp/inc/app_sdk/tnc/comple?mail_maga=0")
        return terms
    }

    /** The SMS check screen's intent, as the accepted terms open it. */
    fun smsCheckIntent(app: Application): Intent {
        val terms = acceptTerms(app)
        // Runs the looper until the terms screen has queued a start for a result, then takes that
        // start.
        idleUntil { shadowOf(terms).peekNextStartedActivityForResult() != null }
        return shadowOf(terms).nextStartedActivityForResult.intent
    }

    /** Runs the main looper until [done] holds; fails after [seconds], or when the SDK crashed the main thread. */
    fun idleUntil(seconds: Long = 30, done: () -> Boolean) {
        // With the default of 30 seconds, the deadline is 30_000_000_000 ns ahead.
        val deadline = System.nanoTime() + seconds * 1_000_000_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // Crashes are checked after every round, so one fails the test at once rather than at
            // the deadline.
            MainThreadCrashes.rethrow()
            // done is checked before the deadline, so a condition reached in the last round still
            // passes.
            if (done()) return
            if (System.nanoTime() > deadline) fail("condition not reached in $seconds s")
            Thread.sleep(5)
        }
    }

    /** A browser on the device, as AppAuth looks for one (http and https, any host). */
    fun installBrowser(app: Application) {
        val browser = ComponentName("org.example.browser", "org.example.browser.BrowserActivity")
        val packages = shadowOf(app.packageManager)
        // Installs the package and registers its activity with a VIEW filter for http and https
        // under DEFAULT and BROWSABLE, so resolving a web address finds it.
        packages.installPackage(PackageInfo().apply {
            packageName = browser.packageName
            applicationInfo = ApplicationInfo().apply { packageName = browser.packageName }
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature("0102"))
        })
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    /** The Location the stand-in answers a browser's GET of [url] with. */
    fun redirectOf(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        try {
            // The URL is the failure message, and any answer but 302 fails.
            assertEquals(url, 302, connection.responseCode)
            return connection.getHeaderField("Location")
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Plays the browser for AppAuth's [authorization] intent (to AuthorizationManagementActivity):
     * the browser opens the authorization URL at the stand-in, which signs the member in, and
     * takes the redirect to the app as a browser does, with the scheme in lower case, to
     * AppAuth's RedirectUriReceiverActivity. Returns the result AppAuth gives its caller.
     */
    fun signInAtBrowser(app: Application, authorization: Intent): Pair<Int, Intent?> {
        val management = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, authorization).setup()
        val browserIntent = shadowOf(app).nextStartedActivity
        assertEquals("org.example.browser", browserIntent.`package`)
        // The management activity is paused and stopped, as when the browser comes to the front.
        management.pause().stop()

        val location = Uri.parse(redirectOf(browserIntent.dataString!!))
        // The redirect is rebuilt with a lowercase scheme, as a browser passes it, and marked
        // BROWSABLE so it resolves through the manifest filters.
        val redirect = Intent(Intent.ACTION_VIEW, location.buildUpon().scheme(location.scheme!!.lowercase()).build())
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val receiver = app.packageManager.resolveActivity(redirect, 0)!!.activityInfo
        // The redirect must resolve to AppAuth's receiver; otherwise the app's redirect scheme is
        // not registered for it.
        assertEquals(RedirectUriReceiverActivity::class.java.name, receiver.name)
        Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, redirect).create()

        // The receiver starts the management activity again, and that intent is delivered as a new
        // intent before the activity restarts and resumes, after which its result is read.
        management.newIntent(shadowOf(app).nextStartedActivity).restart().resume()
        val result = shadowOf(management.get())
        return result.resultCode to result.resultIntent
    }

    /**
     * Signs [member] in as a finished login leaves it: tokens stored encrypted, logged in, terms
     * accepted (or, without [termsAccepted], the terms still to accept).
     */
    fun signIn(
        app: Application, server: PointPartnerServer, member: String = "member-1", termsAccepted: Boolean = true
    ): Members.Tokens {
        val tokens = server.members.issue(member)
        val token = TokenData(
            id = 1, accessToken = tokens.accessToken, refreshToken = tokens.refreshToken,
            tokenType = "Bearer", expiresIn = 3600, idToken = tokens.idToken,
            timestamp = System.currentTimeMillis()
        )
        runBlocking {
            // runBlocking waits for the first value of the save flow, so the row is stored before
            // the preferences are written.
            TokenDataRepositoryImpl().saveAccessToken(token, AppDatabase.getInstance(app), TokenCipher(app)).first()
        }
        val prefs = RPCPreferenceUtilsImpl(app)
        // The username is stored as the sha256 hex of the member id.
        RPCPreferenceUtilsImpl.setHashedUsername(TokenManager.sha256Hex(member))
        prefs.setPartnerLoggedIn(true)
        // Without termsAccepted the flag is left unset, so the terms are still to accept.
        if (termsAccepted) prefs.setTermsConditionsAccepted()
        return tokens
    }
}

/**
 * Fails the test when the SDK throws on the main thread: an exception a coroutine of the main
 * thread leaves unhandled goes to the thread's handler, which on a device ends the app and under
 * Robolectric only prints it.
 */
class MainThreadCrashes : ExternalResource() {
    /**
     * This holds the main thread's handler from before before(), and after() puts it back.
     */
    private var previous: Thread.UncaughtExceptionHandler? = null

    override fun before() {
        crash = null
        val main = Looper.getMainLooper().thread
        previous = main.uncaughtExceptionHandler
        // Only the first crash is kept; later ones are dropped.
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> if (crash == null) crash = e }
    }

    override fun after() {
        Looper.getMainLooper().thread.uncaughtExceptionHandler = previous
        // The handler is restored before rethrowing, so a failing test still leaves the thread's
        // old handler in place.
        rethrow()
    }

    companion object {
        /**
         * The field is static so idleUntil can check it without the rule, and volatile so a write
         * from the handler is seen by the thread that reads it.
         */
        @Volatile private var crash: Throwable? = null

        fun rethrow() {
            // The crash is cleared before throwing, so one crash fails only one check.
            crash?.let { crash = null; throw AssertionError("the SDK crashed on the main thread", it) }
        }
    }
}
