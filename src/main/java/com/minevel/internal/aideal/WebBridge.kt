/*
 * Exposes itself to page JavaScript as AiDealMobileSDK and turns calls from the page into Listener
 * callbacks. bind attaches it to one WebView only when DOM storage, JavaScript and database
 * storage are all enabled, and remembers that view. conversion, emit and page parse the JSON
 * strings the page passes and call the listener with that view. Requests carrying an id get an
 * Ack, and the Ack's result goes back to the page through a dispatch script evaluated in the same
 * WebView on its UI thread.
 */
package com.minevel.internal.aideal

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import com.minevel.internal.aideal.model.Event
import com.minevel.internal.common.EventParamsBridge
import io.socket.client.Ack
import org.json.JSONException
import org.json.JSONObject

internal class WebBridge(
    private var listener: Listener
) : EventParamsBridge() {

    companion object

    /**
     * Each callback receives the remembered WebView, which is null if no bind has succeeded.
     */
    interface Listener {
        @Throws(JSONException::class)
        fun onConversion(webView: WebView?, data: String)

        fun onPageRequest(
            webView: WebView?, data: String, ack: Ack?
        )

        fun onEmit(
            webView: WebView?, event: String, data: Any?, ack: Ack?
        )
    }

    private var webView: WebView? = null

    /**
     * Does nothing when no WebView was ever bound.
     */
    fun unbind() {
        webView?.let { webView ->
            MinevelLogger.d("unbind WebView: %s", webView)
            webView.removeJavascriptInterface("AiDealMobileSDK")
        }
    }

    /**
     * A missing setting logs a warning and returns before the interface is added, which leaves any
     * previously bound view in place.
     */
    fun bind(webView: WebView) {
        if (!webView.settings.domStorageEnabled) {
            MinevelLogger.w("DOM storage is not enabled for the WebView")
            return
        }
        if (!webView.settings.javaScriptEnabled) {
            MinevelLogger.w("JavaScript is not enabled for the WebView")
            return
        }
        if (!webView.settings.databaseEnabled) {
            MinevelLogger.w("Database storage is not enabled for the WebView")
            return
        }
        MinevelLogger.d("bind WebView bridge: %s", webView)
        // Removing first means the name refers only to this bridge once binding finishes.
        webView.removeJavascriptInterface("AiDealMobileSDK")
        webView.addJavascriptInterface(this, "AiDealMobileSDK")
        this.webView = webView
    }

    /**
     * Called from page JavaScript on a WebView background thread rather than the UI thread. It
     * expects an object with a non-empty string field data and ignores anything else. Parse errors
     * are logged, not thrown.
     */
    @JavascriptInterface
    fun conversion(data: String?) {
        if (data == null) {
            MinevelLogger.w("Conversion data is null")
            return
        }
        try {
            val json = JSONObject(data)
            val jsonData = json.optString("data") ?: return
            if (jsonData.isEmpty()) return
            listener.onConversion(webView, json.optString("data"))
        } catch (e: Exception) {
            MinevelLogger.w(e, "handle conversion failed")
        }
    }

    @JavascriptInterface
    fun emit(data: String?) {
        if (data == null) {
            MinevelLogger.w("Emit data is null")
            return
        }
        // Parsing is left to Event.fromString, and a null result drops the call without logging.
        val event = Event.fromString(data) ?: return

        // Only events with an id expect a reply. The Ack sends its first argument back to the page
        // under that id.
        if (event.id != null) {
            listener.onEmit(webView, event.event, event.data, Ack { args ->
                dispatchSocketEvent(event.id, args[0] as JSONObject?)
            })
        } else {
            listener.onEmit(webView, event.event, event.data, null)
        }
    }

    @JavascriptInterface
    fun page(data: String?) {
        if (data == null) {
            MinevelLogger.w("Page data is null")
            return
        }
        try {
            val json = JSONObject(data)

            // Both id and data must be non-empty. For example, {"id":"p1","data":"{}"} reaches
            // onPageRequest, and its Ack replies under p1.
            val id = json.optString("id")
            if (id.isNullOrEmpty()) {
                MinevelLogger.w("Page data id is null or empty")
            } else {
                val jsonDataString = json.optString("data")
                if (jsonDataString.isNullOrEmpty()) {
                    MinevelLogger.w("Page init data is null")
                    return
                }

                listener.onPageRequest(
                    webView,
                    json.optString("data"),
                    Ack { args ->
                        dispatchSocketEvent(json.optString("id"), args[0] as JSONObject?)
                    }
                )
            }
        } catch (e: Exception) {
            MinevelLogger.w(e, "handle page failed")
        }
    }

    // Passes an acknowledgement result back to the page's socket dispatcher
    private fun dispatchSocketEvent(name: String?, data: JSONObject?) {
        // Both strings are escaped because they are placed inside single-quoted JavaScript
        // literals.
        val name = if (name == null) null else
            MinevelUtil.escapeForJavascript(name)
        val data = if (data == null) null else
            MinevelUtil.escapeForJavascript(data.toString())
        evaluateScript("__zc.socket.dispatch('$name', '$data')")
    }

    /**
     * JavascriptInterface calls arrive off the UI thread, so loading the script is posted to the
     * WebView, and the view is read again when the runnable runs. Base64 with atob lets the script
     * travel inside a javascript: URL without its characters being read as URL syntax.
     */
    private fun evaluateScript(script: String) {
        val webView = webView
        webView?.post(Runnable {
            val w = this.webView
            w?.loadUrl("javascript: eval(atob('${MinevelUtil.encodeToBase64(script)}'))")
        })
    }
}
