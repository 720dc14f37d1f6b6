package jp.co.sydato.crm.adk.data.service

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import backend.Accounts
import com.google.firebase.FirebaseApp
import backend.BackendServer
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.observers.TestObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import jp.co.sydato.crm.adk.data.AccountManager
import jp.co.sydato.crm.adk.data.service.converter.imageHost
import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.ui.card.cardPagesHost
import jp.co.sydato.crm.adk.ui.card.charge.chargePagesHost
import jp.co.sydato.crm.adk.ui.card.list.cardListPagesHost
import jp.co.sydato.crm.adk.ui.card.setting.cardSettingPagesHost
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.valvilio.PointPartnerTestSupport
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.fail
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Runs the app's data services against the backend stand-in (stubs/backend): the app's settings
 * `apiBaseUrl`, `imageHost` and the web pages' hosts point at it, the device has a validated connection and a known
 * ANDROID_ID (so a test can seed the device's account before the app asks for it), and the services
 * come from the app's own DI container.
 */
object BackendTestSupport {

    const val DEVICE = "test-device"

    /** Resets the stand-in, lets [seed] shape its state, and points the app at it. */
    fun start(app: Application, seed: (BackendServer) -> Unit = {}): BackendServer {
        val server = BackendServer.get()
        // The server is a shared instance, so reset clears what earlier tests left.
        server.reset()
        apiBaseUrl = server.baseUrl()
        imageHost = server.host()
        WebViewActivity.memberLoginUrl = server.host() + "/auth"
        WebViewActivity.authCallbackUrl = server.host() + "/tly/customer/auth_callback"
        cardPagesHost = server.host()
        chargePagesHost = server.host()
        cardSettingPagesHost = server.host()
        cardListPagesHost = server.host()
        Settings.System.putString(app.contentResolver, "android_id", DEVICE)
        online(app)
        // Seeding comes after the hosts are set and before the container exists, so a seed can
        // create accounts, cards or feeds that the app sees on its first call.
        seed(server)
        // The app's container (its application class builds it at the process start; a plain
        // Application hosts these tests, so the SDKs' process singletons stay out of them).
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        PointPartnerTestSupport.start(app) // RPCManager configured as the app's start does (sign-out logs it out)
        AppKodeinModule.initialize(app)
        return server
    }

    /** The device's account at the stand-in (created when the app has not asked for it yet). */
    fun account(server: BackendServer): Accounts.Account = server.accounts.account(DEVICE)

    /** The account's member signed in, as the member login page's callback leaves it. */
    fun signIn(server: BackendServer, member: String = "member-1"): Accounts.Account =
        account(server).also { it.signIn(member) }

    /** Opens a web page of the stand-in as the web view does (no redirects followed): its status and body. */
    fun page(url: String, token: String? = null): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        token?.let { connection.setRequestProperty("token", it) }
        val status = connection.responseCode
        // Error statuses expose their body through errorStream, which may be null, so a missing
        // body reads as an empty string.
        val body = (if (status < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.readText() ?: ""
        // For a redirect the Location header is returned in place of the body, which is how a
        // caller follows the login page to its callback.
        return status to (connection.getHeaderField("Location") ?: body)
    }

    /** A binding of the app's container (a service, the account manager...). */
    inline fun <reified T : Any> app(): T = AppKodeinModule.applicationKodein.direct.instance()

    /** The token the app keeps (fetching it first as its interceptor does). */
    fun appToken(): String = await(app<AccountManager>().getApiTokenStream().toObservable()).assertNoErrors().values().single()

    /** Subscribes on an io thread, as the screens do, and runs the main looper until [source] ends. */
    fun <T> await(source: Observable<T>): TestObserver<T> =
        source.subscribeOn(Schedulers.io()).test().also { it.idleUntilDone() }

    fun <T> await(source: Single<T>): TestObserver<T> = await(source.toObservable())

    fun await(source: Completable): TestObserver<Void> =
        source.subscribeOn(Schedulers.io()).test().also { it.idleUntilDone() }

    /** The HTTP error a call failed with (its status and the server's message lines). */
    fun TestObserver<*>.httpError(): HttpError {
        assertTerminated()
        // Zero errors, several errors, or an error that is not a NetworkException carrying an
        // HttpError all end in the AssertionError below.
        val error = (errors().singleOrNull() as? NetworkException)?.error
        return error as? HttpError ?: throw AssertionError("expected an HttpError, got ${errors()}")
    }

    private fun TestObserver<*>.idleUntilDone() {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        // Waits 10 ms at a time for termination and idles the main looper between waits, since
        // work posted to the main thread would otherwise never run; after 10 s it fails.
        while (!await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.nanoTime() > deadline) fail("the call did not end in 10 s")
        }
        // One last idle runs main-thread tasks posted as the stream ended.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The active network has validated internet access, as the app's network check requires. */
    private fun online(app: Application) {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }
}
