/*
 * Shows one URL, passed as an intent extra, in an in-app web view, and decides which links stay in
 * the app. The companion builds the launch intents: start always opens in-app, openUrl sends PDFs
 * to an online viewer and non-internal URLs to the system browser, and createAuthIntent flags a
 * login URL for cookie pruning. onCreate then reads the extras, prunes cookies on auth launches,
 * adds the session cookie, token and app headers for internal hosts, and loads the page. The
 * page's own title is used only when no title was passed.
 */
package jp.co.sydato.crm.adk.ui.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.webkit.CookieManager
import java.net.URLDecoder
import java.util.Locale
import jp.co.sydato.crm.adk.data.AccountManager
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.databinding.WebActivityBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.sydato.crm.adk.util.AppUuidBridge
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class WebViewActivity : BaseActivity() {
    private val viewModel: WebViewModel by instance()
    private val accountManager: AccountManager by instance()
    private val appPreferences: AppPreferences by instance()
    private lateinit var binding: WebActivityBinding
    /**
     * Read from the URL extra in onCreate; when it is missing or empty, nothing is loaded.
     */
    private var url: String? = null
    /**
     * Title extra; any non-empty value takes precedence over the page's own title.
     */
    private var intentTitle: String? = null

    /**
     * Reloads whatever the web view currently shows, which may differ from url after navigation.
     */
    fun reloadWebView() {
        binding.webView.reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(this, R.layout.web_activity)
        binding.activity = this
        binding.viewModel = viewModel
        // Installed before the extras are read; when it fires it checks intentTitle, so the page
        // title fills pageTitle only when the intent gave no title or an empty one.
        binding.webView.onGetTitle = { title ->
            if (intentTitle == null) viewModel.pageTitle.set(title)
            else if (intentTitle?.isEmpty() == true) viewModel.pageTitle.set(title)
        }
        url = intent.getStringExtra(EXTRA_URL)
        // The check uses the starting URL only, so the bridge is exposed as uuidInterface only
        // when the first page matches an internal pattern.
        val isInternalUrl = isInternalUrl(url)
        if (isInternalUrl) {
            binding.webView.addJavascriptInterface(AppUuidBridge(), "uuidInterface")
        }
        intentTitle = intent.getStringExtra(EXTRA_TITLE)
        // Only intents built by createAuthIntent carry this flag.
        if (intent.getBooleanExtra(EXTRA_IS_AUTH, false)) {
            val cookieManager = CookieManager.getInstance()
            url?.let { currentUrl ->
                val allCookies = cookieManager.getCookie(currentUrl) ?: ""
                CookieManager.getInstance().removeAllCookies(null)
                // Keep only the cookies needed for the login flow
                allCookies.split("; ").forEach { cookie ->
                    for (name in preservedCookieNames) {
                        // Matching on "name=" keeps "autologin_token=x" but drops
                        // "autologin_token_old=x", whose name only begins with a preserved one.
                        if (cookie.startsWith("$name=")) {
                            cookieManager.setCookie(url, "$cookie; ")
                            break
                        }
                    }
                }
            }
        }
        // Start and openUrl pass an empty title by default, which is ignored here and left to the
        // page.
        if (intentTitle?.isNotEmpty() == true) {
            viewModel.pageTitle.set(intentTitle)
        }
        if (!TextUtils.isEmpty(url)) {
            val userAgent = binding.webView.settings.userAgentString
            // Prepends an app marker and version to the platform's default user agent, keeping the
            // default string after the last slash.
            binding.webView.settings.userAgentString = "cafe_app/2.9.8/$userAgent"
            val cookieManager = CookieManager.getInstance()
            if (isInternalUrl) {
                // The stored session cookie is set before loading, so the first request to an
                // internal host carries it.
                cookieManager.setCookie(url, appPreferences.cookie)
            }
            cookieManager.getCookie(url ?: "")
            val headers = mutableMapOf<String, String?>()
            if (isInternalUrl) {
                // The account token goes only to internal URLs; from-app and the version and
                // platform headers go to every URL.
                headers["token"] = accountManager.token
            }
            headers["from-app"] = "1"
            headers["X-APP-VERSION"] = "2.9.8"
            headers["X-tly-app"] = "android"
            // WebView applies these extra headers to this first load only, not to later
            // navigation.
            binding.webView.loadUrl(
                url ?: "",
                headers
            )
        }
    }

    /**
     * Null gives false; otherwise, true when any internal pattern matches the whole URL, which the
     * trailing wildcard allows for any path.
     */
    private fun isInternalUrl(url: String?): Boolean {
        if (url == null) return false
        return internalUrlPatterns.any { it.matches(url) }
    }

    override fun onDestroy() {
        (binding.webView.parent as ViewGroup).removeView(binding.webView)
        binding.webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        /**
         * Set only by createAuthIntent; makes onCreate prune cookies.
         */
        private const val EXTRA_IS_AUTH = "EXTRA_IS_AUTH"

        /**
         * The member login page and the callback it returns to; settings, so a run can point the
         * app at other servers.
         */
        @JvmField
        var memberLoginUrl = "https://cafe-members.example/auth"
        /**
         * Decoded once when the class loads; appendQueryParameter re-encodes it when it becomes
         * redirect_uri.
         */
        @JvmField
        var authCallbackUrl: String =
            URLDecoder.decode("https%3A%2F%2Fapi.app.cafe-brand.example%2Ftly%2Fcustomer%2Fauth_callback", "UTF-8")

        /**
         * Builds an OpenID authorization-code request (client_id, redirect_uri, scope openid,
         * response_type code, a fixed state) on the login page and marks the intent as an auth
         * launch.
         */
        fun createAuthIntent(context: Context, title: String = ""): Intent {
            val authUrl = Uri.parse(memberLoginUrl).buildUpon()
                .appendQueryParameter("client_id", "YOUR_CLIENT_ID")
                .appendQueryParameter("redirect_uri", authCallbackUrl)
                .appendQueryParameter("scope", "openid")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("state", "app_state")
                .build().toString()
            return makeIntent(context, authUrl, title).putExtra(EXTRA_IS_AUTH, true)
        }

        /**
         * Opens in-app whether or not the host is internal.
         */
        fun start(context: Context, url: String, title: String = "") {
            context.startActivity(makeIntent(context, url, title))
        }

        /**
         * If the last path segment ends in .pdf in any case, e.g. /doc/Menu.PDF lowercased to
         * menu.pdf, the page opens in-app through the online viewer. Otherwise openInBrowser
         * either sends the URL to the system browser or returns false for internal URLs, which
         * then open here.
         */
        fun openUrl(context: Context, url: String, title: String = "") {
            val uri = Uri.parse(url)
            val path = uri.lastPathSegment?.lowercase(Locale.getDefault())
            if (path?.endsWith(".pdf") == true) {
                context.startActivity(makeIntent(context, "https://docs.google.com/viewer?url=$url", title))
            } else if (openInBrowser(context, url).not()) {
                context.startActivity(makeIntent(context, url, title))
            }
        }

        /**
         * Internal URLs return false with no side effect. Any other URL fires ACTION_VIEW and
         * returns true even if the start throws, which is only logged, so openUrl never also opens
         * it in-app.
         */
        private fun openInBrowser(context: Context, url: String): Boolean {
            internalUrlPatterns.forEach {
                if (it.matches(url)) return false
            }
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * Shared by every launcher; an empty title lets the page's own title show.
         */
        private fun makeIntent(context: Context, url: String, title: String): Intent {
            return Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
        }

        /**
         * Hosts whose pages stay in-app and receive the bridge, session cookie and token; each
         * pattern accepts http or https.
         */
        val internalUrlPatterns = listOf(
            // 直EC
            "^http(s?)://shop.cafe-brand.example/(.*)".toRegex(),
            "^http(s?)://www.cafe-brand.example/.*".toRegex(),
            "^http(s?)://api.app.cafe-brand.example/(.*)".toRegex(),
            // 店舗マップ
            "^http(s?)://map.cafe-brand.example/(.*)".toRegex(),
            "^http(s?)://stg.cafe-members.example/(.*)".toRegex(),
            "^http(s?)://cafe-members.example/(.*)".toRegex(),
            // API
            "^http(s?)://stg-api.app.cafe-brand.example/(.*)".toRegex(),
            "^http(s?)://prd-api.app.cafe-brand.example/(.*)".toRegex(),
            "^http(s?)://qa-api.app.cafe-brand.example/(.*)".toRegex(),
            "^http(s?)://support--dev1.sandbox.cafe-brand.example/(.*)".toRegex(),
            "^http(s?)://support.cafe-brand.example/(.*)".toRegex(),
            "^http(s?)://assets-prd.s3-storage.example/(.*)".toRegex(),
            "^http(s?)://assets-stg.s3-storage.example/(.*)".toRegex(),
            "^http(s?)://assets-prd.s3.storage.example/(.*)".toRegex(),
            "^http(s?)://assets-stg.s3.storage.example/(.*)".toRegex(),
            // amazon pay
            "^http(s?)://payments.amazon.co.jp/(.*)".toRegex(),
            "^http(s?)://www.amazon.co.jp/(.*)".toRegex(),
            "^http(s?)://link.mobileauth.amazon.com/(.*)".toRegex(),
            // line
            "^http(s?)://access.line.me/(.*)".toRegex(),
            "^http(s?)://cdn.cafe-brand.example/(.*)".toRegex(),
        )
        val webUrlPatterns = setOf(
            "^http(s?)://www.cafe-brand.example/privacy_policy/".toRegex(),
            "^http(s?)://www.cafe-brand.example/contact_us/email/input/".toRegex(),
        )
        /**
         * In the last pattern, ~ is turned into $ before compiling, so it matches URLs on any host
         * ending in /tly/contact/new; the member host pattern accepts https only.
         */
        val apiUrlPatterns = setOf(
            "^http(s?)://stg-api.app.cafe-brand.example/(.*)".toRegex(),
            "^http(s?)://prd-api.app.cafe-brand.example/(.*)".toRegex(),
            "^http(s?)://api.app.cafe-brand.example/(.*)".toRegex(),
            "^https://cafe-members.example/(.*)".toRegex(),
            "^http(s?)://.*/tly/contact/new~".replace("~", "$").toRegex(),
        )
        // AppWebViewClient keeps in the app the pages of the internal hosts except the web pages
        // that open in the browser, and loads the token-authenticated ones with the token.
        fun getOpenExternallyRegexes() = internalUrlPatterns
        fun getExcludeRegexes() = webUrlPatterns
        fun getTokenAuthURLRegexes() = apiUrlPatterns

        /**
         * Cookie names kept through the auth-launch prune, each compared as a "name=" prefix of a
         * cookie pair.
         */
        private val preservedCookieNames = listOf(
            "iditgrndevid",
            "mailaddress_preset",
            "autologin_token",
        )
    }
}
