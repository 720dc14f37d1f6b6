/*
 * Routes WebView navigation between the in-app view and outside apps, and reloads pages with token
 * headers when the session cookie is missing or rejected. Three triggers lead to reloadWithToken:
 * a token-auth URL with no cookie, a main-frame 401 or 403, and a finished page whose text shows
 * the auth-failure message. The shared reloading flag lets only one token reload through until a
 * page finishes without that message.
 */
package jp.co.sydato.crm.adk.widget

import android.content.ActivityNotFoundException
import android.content.Intent
import android.util.Log
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import jp.co.sydato.crm.adk.data.AccountManager
import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import org.kodein.di.generic.instance

open class AppWebViewClient : WebViewClient() {

    private fun hasCookie(url: String): Boolean {
        val cookie = CookieManager.getInstance().getCookie(url)
        return !cookie.isNullOrBlank()
    }

    /**
     * Set by reloadWithToken and cleared only in onPageFinished's script callback, so a page that
     * keeps showing the failure text cannot start a reload loop.
     */
    private var reloading = false
    private fun reloadWithToken(view: WebView?, url: String) {
        if (reloading) return
        reloading = true

        // The account manager is resolved from the application Kodein container on each call.
        val am: AccountManager by AppKodeinModule.applicationKodein.instance()
        view?.loadUrl(
            url, mapOf(
                "token" to (am.token ?: ""),
                "from-app" to "1",
                "X-APP-VERSION" to "2.9.8",
                "X-tly-app" to "android"
            )
        )
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        // The script's result comes back as a JSON-encoded string, so a match is the literal text
        // true, and both phrases must be present on the page.
        view.evaluateJavascript(
            """
        (function() {
          return document.body.innerText.includes("大変申し訳ございません。") &&
                 document.body.innerText.includes("認証に失敗しました。");
        })();
        """
        ) { result ->
            if (result == "true" && !reloading) {
                Log.d("AppWebViewClient", "Auth failed (HTML detect) → reload with token")
                reloadWithToken(view, url)
            } else {
                reloading = false
            }
        }
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse?
    ) {
        // Only main-frame responses count, so a failing image or script does not reload the page.
        if (request.isForMainFrame && errorResponse != null) {
            val code = errorResponse.statusCode
            val url = request.url.toString()

            if (code == 401 || code == 403) {
                Log.d("AppWebViewClient", "Cookie invalid → retry with token: $url")
                reloadWithToken(view, url)
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString() ?: return false

        // 対象に含まれ、除外条件に含まれないならアプリ内で開く
        if (WebViewActivity.getOpenExternallyRegexes().any { it.containsMatchIn(url) }
            && !WebViewActivity.getExcludeRegexes().any { it.containsMatchIn(url) }
        ) {
            // トークン認証のURLでクッキーが無い場合はトークン付きで読み込む
            if (WebViewActivity.getTokenAuthURLRegexes().any { it.containsMatchIn(url) }) {
                if (!hasCookie(url)) {
                    Log.d("AppWebViewClient", "No cookie → load with token: $url")
                    reloadWithToken(view, url)
                    // Returning true cancels this navigation, because reloadWithToken starts its
                    // own load of the same URL.
                    return true
                }
            }
            // Returning false lets the WebView load the URL itself, using the cookie it already
            // has.
            return false
        }

        // それ以外は外部ブラウザで開かせる
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = request.url
        }
        // Every URL outside the in-app rules ends here and is never loaded in the WebView. A
        // missing handler app is only logged.
        try {
            view?.context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("AppWebViewClient", "No activity to open: $url", e)
        }
        return true
    }
}
