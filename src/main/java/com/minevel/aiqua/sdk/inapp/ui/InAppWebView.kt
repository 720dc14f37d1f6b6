/*
 * Wraps WebView to render a campaign's HTML with JavaScript and DOM storage on and zoom off.
 * load() installs a client that, when the page finishes, sets onPageFinished, injects a viewport
 * tag and a document click listener, and then runs the caller's runnable. The click listener reads
 * aiq-* attributes from the clicked element and calls aiqMobileSdk.sendData, the bridge that
 * CustomInAppLayout registers. destroy() only schedules the real WebView.destroy, which runs later
 * through destroyNow.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.minevel.aiqua.sdk.inapp.model.InAppContent
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.MinevelUtil
import com.syleza.qg.R

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
internal class InAppWebView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(context, attrs, defStyle) {

    /**
     * Lets CustomInAppLayout decide whether a reused view still needs its page-finished action
     * run.
     */
    var onPageFinished: Boolean = false
        private set
    /**
     * Compared by CustomInAppLayout to decide whether the cached view can be reused.
     */
    var inAppContent: InAppContent? = null
        private set
    /**
     * Makes destroy() schedule the real destroy only once.
     */
    private var destroyed = false

    init {
        id = R.id.inapp_custom

        // consume long clicks
        isLongClickable = true
        // Returning true consumes every long press, so WebView's own long-press handling does not
        // run.
        setOnLongClickListener {
            true
        }
        setBackgroundColor(Color.TRANSPARENT)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
    }

    fun load(inAppContent: InAppContent, onPageFinishedRunnable: Runnable) {
        Loggers.d("load: %s, %s", inAppContent, this)
        this.inAppContent = inAppContent
        // Reset before each load, so a reused view does not report the previous page as finished.
        onPageFinished = false
        webChromeClient = WebChromeClient()
        webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                // Set before the scripts and the runnable, so code reading onPageFinished from the
                // runnable sees true.
                this@InAppWebView.onPageFinished = true
                // add a meta for set web view initial scalce
                loadUrl("javascript:var meta = document.createElement('meta');" +
                        "meta.setAttribute('name', 'viewport');" +
                        "meta.setAttribute('content', 'width=device-width, initial-scale=0.95, maximum-scale=0.95, user-scalable=no');" +
                        "document.getElementsByTagName('head')[0].appendChild(meta);")
                // add js listener for action button click
                loadUrl(
                    "javascript:document.addEventListener('click',function(e) {" +
                            "e.preventDefault();" +
                            "var target = e.target || e.srcElement;" +
                            "var dl = \"\";" +
                            "if (target.hasAttribute(\"aiq-deeplink\")) {" +
                            "dl = target.getAttribute('aiq-deeplink');" +
                            "}" +
                            "var close = target.hasAttribute(\"aiq-close\");" +
                            "var closePermanent = target.hasAttribute('aiq-close-kill');" +
                            "var eventName = \"\";" +
                            "if (target.hasAttribute(\"aiq-event-name\")) {" +
                            "eventName = target.getAttribute(\"aiq-event-name\");" +
                            "}" +

                            "aiqMobileSdk.sendData(dl, eventName, close, closePermanent);"
                            + "},false);"
                )
                // The runnable runs after both scripts have been handed to loadUrl.
                onPageFinishedRunnable.run()
            }
        }

        // The HTML is loaded as data under a fixed base URL, which becomes the document's origin.
        loadDataWithBaseURL(BASE_URL, inAppContent.htmlContent(), "text/html", "UTF-8", "")
    }

    /**
     * Hands the work to MinevelUtil.runOnMainThread, whose scheduleDestroy passes the 3000 ms
     * delay, instead of destroying immediately.
     */
    override fun destroy() {
        if (destroyed) {
            Loggers.d("destroy but already destroyed: %s", this)
            return
        }
        destroyed = true
        Loggers.d("arrange destroy: %s", this)
        MinevelUtil.runOnMainThread { scheduleDestroy(this) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        Loggers.d("detached: %s, %s", context, this)
        // A view not built on a MutableContextWrapper is left alone. Otherwise the base goes back
        // to the application context, undoing CustomInAppLayout.restoreBaseContext.
        val contextWrapper = context as? MutableContextWrapper ?: return
        contextWrapper.baseContext = context.applicationContext
    }

    /**
     * Calls WebView.destroy directly, bypassing the scheduling override; only destroyNow uses it.
     */
    private fun superDestroy() {
        super.destroy()
    }

    companion object {

        private const val DESTROY_DELAY_MILLIS = 3000L
        private const val BASE_URL = "https://google.com"

        private fun scheduleDestroy(view: InAppWebView) {
            MinevelUtil.runOnMainThread(DESTROY_DELAY_MILLIS) { destroyNow(view) }
        }

        /**
         * Errors from the real destroy are logged and swallowed, so a failing teardown does not
         * leave the delayed task.
         */
        private fun destroyNow(view: InAppWebView) {
            try {
                Loggers.d("destroy: %s", view)
                view.superDestroy()
            } catch (e: Throwable) {
                // log and ignore the error
                Loggers.d(e, "destroy failed: %s", view)
            }
        }

    }

}
