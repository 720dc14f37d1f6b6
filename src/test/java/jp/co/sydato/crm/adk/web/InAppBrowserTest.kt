/*
 * Drives the in-app browser through the real screens. Each test opens the main screen from a later
 * launch, then either reaches the member login page through the order tab or calls
 * WebViewActivity.openUrl, and uses PageLoader to serve the web view's loads and replay link taps.
 * Whether a page left the app is read off the next started activity: an implicit ACTION_VIEW
 * intent means the outside browser. The host settings are reset before each test because they are
 * static and outlive a test.
 */
package jp.co.sydato.crm.adk.web

import android.app.Activity
import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebView
import jp.co.sydato.crm.adk.AppTestRunner
import jp.co.sydato.crm.adk.AppTestSupport
import jp.co.sydato.crm.adk.AppTestSupport.backend
import jp.co.sydato.crm.adk.AppTestSupport.click
import jp.co.sydato.crm.adk.AppTestSupport.idleUntil
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.ui.order.LoginFragment
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.tullys.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Job L1: the in-app browser, which keeps the app's own pages in the app and sends the token to them. */
@RunWith(AppTestRunner::class)
class InAppBrowserTest {

    @Before
    fun onTheAppsOwnHosts() = PageLoader.useTheAppsOwnHosts()

    @Test
    fun linksOnAPageStayInTheAppOnlyForTheAppsOwnHosts() {
        val (web, loader) = loginPage()
        // Serves the login page load and every load the client asks for after it, so a page is
        // shown before any link is tapped.
        loader.run()

        loader.tap("https://www.cafe-brand.example/shop/list/")
        // No activity was started, so the web view kept the link and the loader served it as the
        // newest page.
        assertNull(shadowOf(web).nextStartedActivity)
        assertEquals("https://www.cafe-brand.example/shop/list/", loader.pages.last().url)

        // The app's own host, but one of the pages that open in the browser.
        loader.tap("https://www.cafe-brand.example/privacy_policy/")
        assertEquals("https://www.cafe-brand.example/privacy_policy/", browserOpened(web))

        loader.tap("https://news.example.org/item/1")
        assertEquals("https://news.example.org/item/1", browserOpened(web))
    }

    @Test
    fun openUrlShowsTheAppsPagesInAppWithTheTokenAndSendsOthersToTheBrowser() {
        val main = mainScreen()
        // The !! fails the test if the later run left no token.
        val token = AppTestSupport.accountManager().token!!

        WebViewActivity.openUrl(main, "https://api.app.cafe-brand.example/tly/contact/new")
        val page = webViewOf(AppTestSupport.start(shadowOf(main).nextStartedActivity).get())
        val internal = shadowOf(page)
        // An app page is loaded in the app with the token and the from-app flag as extra headers,
        // and with a user agent that names the app.
        assertEquals("https://api.app.cafe-brand.example/tly/contact/new", internal.lastLoadedUrl)
        assertEquals(token, internal.lastAdditionalHttpHeaders["token"])
        assertEquals("1", internal.lastAdditionalHttpHeaders["from-app"])
        assertTrue(page.settings.userAgentString.startsWith("cafe_app/2.9.8/"))

        WebViewActivity.openUrl(main, "https://files.example.org/menu.pdf")
        val pdf = shadowOf(webViewOf(AppTestSupport.start(shadowOf(main).nextStartedActivity).get()))
        // A PDF address is not loaded directly but through a viewer address that carries it as its
        // url parameter, and the token header is left off.
        assertEquals("https://docs.google.com/viewer?url=https://files.example.org/menu.pdf", pdf.lastLoadedUrl)
        assertFalse(pdf.lastAdditionalHttpHeaders.containsKey("token"))

        WebViewActivity.openUrl(main, "https://news.example.org/item/1")
        // An address that is on no app host and is not a PDF leaves the app.
        assertEquals("https://news.example.org/item/1", browserOpened(main))
    }

    @Test
    fun anAppPageRefusedForAStaleSessionIsLoadedAgainWithTheToken() {
        val (web, loader) = loginPage()
        // The web view still holds a session cookie of the app's site that the site no longer knows.
        CookieManager.getInstance().setCookie("https://api.app.cafe-brand.example/", "app_session=gone")
        loader.run()

        val callbacks = loader.pages.filter { it.url.startsWith("https://api.app.cafe-brand.example/tly/customer/auth_callback") }
        // The first callback goes out with the stale cookie and is refused with 401; the client
        // then loads it again with the token and gets 200.
        assertEquals(listOf(401, 200), callbacks.map { it.status })
        assertEquals("member-1", backend.accounts.all().single().memberId())
        // The last load the web view was asked for carries the token that the account now holds.
        assertEquals(AppTestSupport.accountManager().token, shadowOf(webViewOf(web)).lastAdditionalHttpHeaders["token"])
    }

    @Test
    fun theLoginPageKeepsOnlyTheLoginCookies() {
        val cookies = CookieManager.getInstance()
        cookies.setCookie("https://cafe-members.example/", "autologin_token=auto-1")
        cookies.setCookie("https://cafe-members.example/", "tracking=t-1")
        cookies.setCookie("https://api.app.cafe-brand.example/", "app_session=s-1")
        loginPage()
        // After the login page opens, only the login host's autologin cookie is left; the tracking
        // cookie and the app host's session cookie are gone.
        val kept = cookies.getCookie("https://cafe-members.example/auth").orEmpty()
        assertTrue(kept, kept.contains("autologin_token=auto-1"))
        assertFalse(kept, kept.contains("tracking"))
        assertNull(cookies.getCookie("https://api.app.cafe-brand.example/"))
    }

    // --- helpers ---------------------------------------------------------------------------------

    /** The member login page, opened from the order tab's login button, and the loader of its web view. */
    private fun loginPage(): Pair<Activity, PageLoader> {
        val main = mainScreen()
        click(main.findViewById(R.id.order))
        var login: LoginFragment? = null
        idleUntil {
            // Polls the main looper until a resumed, visible LoginFragment exists and its view is
            // shown, so the login button is clicked only after that.
            login = main.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().firstOrNull { it.isResumed && !it.isHidden }
            login?.view?.isShown == true
        }
        click(login!!.requireView().findViewById(R.id.btn_login))
        val started = shadowOf(main).nextStartedActivityForResult ?: throw AssertionError("the login page did not open")
        // Reading the same start from the list of all starts also takes it off that list, so a
        // later nextStartedActivity on this screen does not return it.
        assertEquals(started.intent, shadowOf(main).nextStartedActivity) // the same start, in the list of all starts
        val web = AppTestSupport.start(started.intent).get()
        return web to PageLoader(webViewOf(web), backend)
    }

    /** A later run from the launcher to the main screen, its home tab loaded. */
    private fun mainScreen(): MainActivity = AppTestSupport.laterRun().get()

    private fun webViewOf(activity: Activity): WebView = activity.findViewById(R.id.webView)

    /** The address [from] handed to the browser (an ACTION_VIEW intent that names no screen of the app). */
    private fun browserOpened(from: Activity): String? {
        // Gives null when nothing was started; an explicit intent to one of the app's screens
        // fails the null-component check.
        val intent = shadowOf(from).nextStartedActivity ?: return null
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertNull(intent.component)
        return intent.dataString
    }
}
