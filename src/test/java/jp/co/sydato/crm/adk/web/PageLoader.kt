/*
 * run reads the last load recorded on the web view and serves it through load. It repeats until
 * the client's callbacks ask for nothing new, so a reload the client starts from
 * onReceivedHttpError is served in the same call. load follows 3xx answers hop by hop through
 * fetch, which moves the address onto the test backend and passes cookies in and out of the
 * CookieManager under the app's own address. Each answer shown is added to pages before the client
 * hears of it, and tap asks the client first and then ends with run.
 */
package jp.co.sydato.crm.adk.web

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import backend.BackendServer
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import java.io.ByteArrayInputStream
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Stands in for the page loading of a WebView (Chromium, which does not run under Robolectric, where a
 * WebView only records what it was asked to load). It loads what the app's web view was asked to load from
 * the backend stand-in, the app's own web hosts resolved to it as a hosts file would, and hands each answer
 * to the web view's own WebViewClient as a web view does: a redirect through shouldOverrideUrlLoading, an
 * error status through onReceivedHttpError, then onPageFinished. Cookies go to and come from the
 * CookieManager; the extra headers of a load are sent with that load only.
 */
class PageLoader(private val webView: WebView, private val backend: BackendServer) {

    /** A page the web view showed: its address (the app's), status and body. */
    data class Page(val url: String, val status: Int, val body: String, val headers: Map<String, String>)

    /** Every page shown, oldest first. */
    val pages = mutableListOf<Page>()

    /**
     * These hold the last load served, and run stops when the web view's last load is still that
     * one.
     */
    private var servedUrl: String? = null
    private var servedHeaders: Map<String, String>? = null

    /** Serves each load the web view was asked for until it asks for no new one. */
    fun run(): PageLoader {
        // run takes at most ten rounds, so a client that keeps reloading fails the test instead of
        // hanging it.
        repeat(10) {
            val shadow = shadowOf(webView)
            val url = shadow.lastLoadedUrl ?: return this
            val headers = shadow.lastAdditionalHttpHeaders
            // The header map is compared by identity, so a new loadUrl of the same address with a
            // new header map is served again.
            if (url == servedUrl && headers === servedHeaders) return this
            servedUrl = url
            servedHeaders = headers
            load(url, headers.orEmpty(), redirect = false)
        }
        fail("the web view kept loading: ${pages.map { it.url }}")
        return this
    }

    /** The user taps a link to [url] on the page shown: the client decides, else the web view loads it. */
    fun tap(url: String): PageLoader {
        // A true answer means the client handled the link itself, for example by opening the
        // browser, so nothing is loaded here.
        if (!client().shouldOverrideUrlLoading(webView, request(url, redirect = false))) load(url, emptyMap(), false)
        return run()
    }

    private fun load(url: String, extra: Map<String, String>, redirect: Boolean) {
        var address = url
        var headers = extra
        var redirected = redirect
        repeat(10) {
            val answer = fetch(address, headers)
            val location = answer.headers["Location"]
            // Only a 3xx that names a Location is followed; a 3xx without one is shown as a page.
            if (answer.status in 300..399 && location != null) {
                val next = resolve(Uri.parse(address), location)
                // The client took the redirect, so the chain ends without a page.
                if (client().shouldOverrideUrlLoading(webView, request(next, redirect = true))) return
                address = next
                headers = emptyMap()
                redirected = true
                // This works like continue: the next round fetches the new address.
                return@repeat
            }
            // The page is recorded before the callbacks, so it is listed even when the client
            // reloads from them.
            pages += answer
            // An error status reaches the client with an empty body, and onPageFinished still
            // follows, as it does for any page.
            if (answer.status >= 400) {
                client().onReceivedHttpError(webView, request(address, redirected),
                    WebResourceResponse("text/html", "utf-8", answer.status, "error", answer.headers, ByteArrayInputStream(ByteArray(0))))
            }
            client().onPageFinished(webView, address)
            return
        }
        fail("too many redirects from $url")
    }

    private fun fetch(url: String, extra: Map<String, String>): Page {
        val connection = URL(onStandIn(url)).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        extra.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        connection.setRequestProperty("User-Agent", webView.settings.userAgentString)
        // Cookies are read and stored under the app's address, not the rewritten one, so they stay
        // keyed by the app's hosts.
        CookieManager.getInstance().getCookie(url)?.takeIf { it.isNotBlank() }?.let { connection.setRequestProperty("Cookie", it) }
        val status = connection.responseCode
        // The status line comes with a null key and is dropped; a repeated header keeps its last
        // value.
        val headers = connection.headerFields.filterKeys { it != null }.mapValues { it.value.last() }
        connection.headerFields["Set-Cookie"]?.forEach { CookieManager.getInstance().setCookie(url, it) }
        // Error answers are read from errorStream, and a missing stream gives an empty body.
        val body = (if (status >= 400) connection.errorStream else connection.inputStream)?.use { it.readBytes().decodeToString() }.orEmpty()
        return Page(url, status, body, headers)
    }

    /** The app's address on the stand-in: scheme, host and port replaced, path and query kept. */
    private fun onStandIn(url: String): String {
        val uri = Uri.parse(url)
        if (uri.host !in APP_HOSTS) fail("no stand-in serves $url")
        // For example, a path /tly/a with query x=1 becomes the backend's host() followed by
        // /tly/a?x=1; any host outside APP_HOSTS fails the test.
        return backend.host() + (uri.encodedPath ?: "") + (uri.encodedQuery?.let { "?$it" } ?: "")
    }

    /**
     * A Location without a scheme is taken as an absolute path on the base's scheme and authority,
     * so /next keeps the base's scheme and host.
     */
    private fun resolve(base: Uri, location: String): String =
        if (Uri.parse(location).scheme != null) location else "${base.scheme}://${base.authority}$location"

    /**
     * fail always throws, so the cast to Nothing never runs and only lets the expression have the
     * client's type.
     */
    private fun client() = shadowOf(webView).webViewClient ?: fail("the web view has no client") as Nothing

    /**
     * Every request is a main-frame GET; a redirect has no gesture, and anything else counts as a
     * tap.
     */
    private fun request(url: String, redirect: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = redirect
        override fun hasGesture() = !redirect
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    companion object {
        /** The app's web hosts the backend stand-in answers for (its login page and its own pages). */
        val APP_HOSTS = setOf("cafe-members.example", "api.app.cafe-brand.example", "www.cafe-brand.example")

        /**
         * The login page and its callback on the app's own hosts (their settings' defaults), which this loader
         * serves: the in-app browser's rules read the hosts, and a test of the data services may have left the
         * settings on loopback (static state outlives a test under Robolectric).
         */
        fun useTheAppsOwnHosts() {
            WebViewActivity.memberLoginUrl = "https://cafe-members.example/auth"
            WebViewActivity.authCallbackUrl = "https://api.app.cafe-brand.example/tly/customer/auth_callback"
        }
    }
}
