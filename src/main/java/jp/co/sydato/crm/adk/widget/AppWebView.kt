/*
 * A WebView that turns on cookies (third-party ones too), JavaScript, DOM storage, multiple
 * windows and geolocation at construction, and passes page titles on through onGetTitle.
 */
package jp.co.sydato.crm.adk.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

class AppWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {
    var onGetTitle : (String) -> Unit = {}

    init {
        with (CookieManager.getInstance()) {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(this@AppWebView,true)
        }
        settings.also {
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
            it.javaScriptCanOpenWindowsAutomatically = true
            it.setSupportMultipleWindows(true)
            it.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        webViewClient = AppWebViewClient()
        settings.setGeolocationEnabled(true)
        // The chrome client gets dispatchTitle as its callback, so titles it reports reach
        // onGetTitle, which does nothing by default.
        webChromeClient = AppWebChromeClient(::dispatchTitle)
    }

    fun dispatchTitle(title: String) {
        onGetTitle(title)
    }
}
