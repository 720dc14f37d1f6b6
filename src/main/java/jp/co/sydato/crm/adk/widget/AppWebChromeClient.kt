/*
 * Handles a WebView's requests for new windows, geolocation prompts and page titles. A new window
 * gets a separate WebView that loads nothing itself and only passes the address on to an outside
 * app. Each received title goes to the onGetTitle callback given at construction.
 */
package jp.co.sydato.crm.adk.widget

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

class AppWebChromeClient(private val onGetTitle: (title: String) -> Unit) : WebChromeClient() {

    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val newWebView = WebView(view.context)
        // The hit test is read from the opening view when the window is requested, so it describes
        // the element last touched there rather than anything in the new view.
        val hitTestResult = view.hitTestResult
        val type = hitTestResult.type
        newWebView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                try {
                    // An image inside a link opens the URL the popup tries to load. Any other hit
                    // opens the hit test's extra string, and a null extra opens nothing.
                    if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        val newIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        view?.context?.startActivity(newIntent)
                    } else if (hitTestResult.extra != null) {
                        val newIntent = Intent(Intent.ACTION_VIEW, Uri.parse(hitTestResult.extra))
                        view?.context?.startActivity(newIntent)
                    }
                } catch (e: ActivityNotFoundException) {
                    Log.w("AppWebChromeClient", "No activity to open: $url", e)
                }
                return true
            }
        }
        val newTransport = resultMsg?.obj as WebView.WebViewTransport
        newTransport.webView = newWebView
        resultMsg.sendToTarget()
        return true
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        // Allows the origin without retaining the choice, so a later request from the page prompts
        // this callback again.
        callback?.invoke(origin, true, false)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        super.onReceivedTitle(view, title)
        onGetTitle(title)
    }
}
