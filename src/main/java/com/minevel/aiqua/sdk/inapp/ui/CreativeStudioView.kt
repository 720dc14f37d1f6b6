/*
 * Hosts an interactive web creative inside a transparent WebView and reports its lifecycle to an
 * owner. load fills an HTML template that pulls a remote script for the content's interaction id,
 * and that script calls back through the JavaScript interface named "Android". Incoming JSON
 * events are filtered by interaction id and routed to private handlers that mark readiness, report
 * shown state, record clicks and form data, or tear the view down. load arms a start timeout, and
 * the start event cancels it; if it fires, it ends the view with a timeout error. Element boxes
 * reported by the page decide which touches the view keeps, and arrangeDestroy calls onFinished
 * before destroying the WebView after a delay.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.minevel.aiqua.sdk.InAppManager
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.aiqua.sdk.inapp.InAppWebBridge
import com.minevel.aiqua.sdk.inapp.model.InAppContent
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.MinevelUtil
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject

/**
 * Each instance enables JavaScript and registers both its own bridge and the shared InAppWebBridge
 * during construction, so a view is ready for load as soon as it exists.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class CreativeStudioView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WebView(context, attrs, defStyle) {

    /**
     * Owner-side hooks. onReady and onShown have empty defaults, and the others must be
     * implemented. Most are posted to the main thread, while the custom-view hooks are forwarded
     * directly from the chrome client.
     */
    abstract class Callback {
        open fun onReady(view: CreativeStudioView) {}
        open fun onShown(view: CreativeStudioView) {}
        abstract fun onCustomViewShown(view: CreativeStudioView, customView: View?, callback: WebChromeClient.CustomViewCallback?)
        abstract fun onCustomViewHidden(view: CreativeStudioView)
        abstract fun onDestroyed(view: CreativeStudioView)
        abstract fun onFinished(view: CreativeStudioView, error: InAppManager.ErrorCode?, extras: Map<String, String>?)
    }

    @Suppress("unused")
    private inner class JsBridge {
        @JavascriptInterface
        fun onWindowSize(innerWidth: Int, innerHeight: Int) {
            MinevelUtil.runOnMainThread {
                Loggers.d("window size: %dx%d", innerWidth, innerHeight)

                // These are the page's CSS viewport sizes, used as denominators to turn element
                // boxes into fractions of the page.
                windowWidth = innerWidth
                windowHeight = innerHeight
            }
        }

        @JavascriptInterface
        fun onElementLayoutChanged(id: String, isVisible: Boolean, x: Float, y: Float, width: Int, height: Int) {
            MinevelUtil.runOnMainThread {
                if (isVisible) {
                    Loggers.d("element (add): %s, (%f, %f), %dx%d", id, x, y, width, height)

                    // For example, x=10, y=20, width=100, height=50 is stored as RectF(10, 20,
                    // 110, 70). A later report with the same id replaces the earlier box.
                    elementBounds[id] = RectF(x, y, x + width, y + height)
                } else {
                    Loggers.d("element (remove): %s, (%f, %f), %dx%d", id, x, y, width, height)

                    elementBounds.remove(id)
                }

                // A redraw only matters when a paint exists, because onDraw draws boxes only in
                // that case.
                if (overlayPaint != null) {
                    invalidate()
                }
            }
        }

        @JavascriptInterface
        fun onGiosgInteractionEvent(eventString: String) {
            // Runs on the JavaScript thread. Malformed JSON and any handler exception are caught
            // and only logged, so the page never sees a failure.
            try {
                val event = JSONObject(eventString)
                val id = event.optString("interactionId")

                // optString never returns null, so while no content is loaded the comparison fails
                // and every event is dropped.
                if (id != inAppContent?.creativeStudio?.interactionId) {
                    Loggers.d("giosg event but invalid id: %s, %s", id, inAppContent?.creativeStudio)
                    return
                }

                when (event.optString("type")) {
                    "interactiondesigner:ready" -> {
                        onReady(event)
                        return
                    }
                    "interactiondesigner:start" -> {
                        onStart(event)
                        return
                    }
                    "interactiondesigner:changeview" -> {
                        onChangeView(event)
                        return
                    }
                    "interactiondesigner:click" -> {
                        onClick(event)
                        return
                    }
                    "interactiondesigner:formdata" -> {
                        onFormData(event)
                        return
                    }
                    "interactiondesigner:exit" -> {
                        onExit(event)
                        return
                    }
                }

                // Event types not listed above fall through to this log and are otherwise ignored.
                Loggers.d("giosg event: %s", eventString)
            } catch (t: Throwable) {
                Loggers.d(t, "handle giosg event failed: %s", eventString)
            }
        }
    }

    companion object {
        /**
         * load replaces the <host>, <interactionId> and <version> placeholders. The global event
         * hook serializes each event with JSON.stringify, forwards it to the bridge and resolves
         * at once. setVisibleElementsBoundingBox unpacks a box into onElementLayoutChanged.
         */
        private val HTML_TEMPLATE = """
            <!--CreativeStudio-->
            <!DOCTYPE html>
            <html>
            <head>
                <meta name="viewport" content="width=device-width, initial-scale=1 maximum-scale=1 user-scalable=no">
            </head>
            <body>
                <script>
                    window.onGiosgInteractionEvent = (event) => {
                        return new Promise((resolve, reject) => {
                            Android.onGiosgInteractionEvent(JSON.stringify(event));
                            resolve();
                        });
                    };
                    Android.setVisibleElementsBoundingBox = function(event) {
                        console.log("setVisibleElementsBoundingBox", JSON.stringify(event));
                        Android.onElementLayoutChanged(
                            event.id, event.isVisible, event.x, event.y, event.width, event.height
                        );
                    }
                </script>
                <script src="<host>/id/<interactionId>/live.js?aiq_v=<version>"></script>
            </body>
            </html>
        """.trimIndent()

        /**
         * URL action types that onClick accepts, compared after lowercasing the event's type.
         */
        private val ACTION_TYPES = arrayOf("opentab", "redirect", "get", "post")
    }

    /**
     * Set once and never cleared, so onFinished and the delayed WebView destroy run at most once
     * per instance.
     */
    private var destroyed = false
    var inAppContent: InAppContent? = null
        private set
    private var notificationId = 0L
    private var targetUri: Uri? = null
    private var hostUrl: String? = null
    private var ready = false
    /**
     * These stay 0 until the page first reports its size through onWindowSize.
     */
    private var windowWidth = 0
    private var windowHeight = 0
    /**
     * Decided on ACTION_DOWN and kept for the rest of the gesture.
     */
    private var touchHandled = false
    /**
     * lastError and extras are handed to onFinished. load clears them, and the start timeout sets
     * them.
     */
    private var lastError: InAppManager.ErrorCode? = null
    private var extras: Map<String, String>? = null
    private val elementBounds = mutableMapOf<String, RectF>()
    private val overlayPaint: Paint? = null

    var callback: Callback? = null
    /**
     * When true, onTouchEvent passes every touch to the WebView instead of hit-testing element
     * boxes.
     */
    var hasOverlay = false

    init {
        Loggers.d("init: %s", this)

        setBackgroundColor(Color.TRANSPARENT)
        // Passing true clears disk-cached files as well as the memory cache.
        clearCache(true)

        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
        }

        // The name "Android" must match the Android.* calls in HTML_TEMPLATE.
        addJavascriptInterface(JsBridge(), "Android")

        InAppWebBridge.installInterface(this)

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                Loggers.d("onPageFinished: %s", url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Loggers.d("onPageStarted: %s", url)

                if (view != null) {
                    // The shared bridge is injected again on every page start.
                    InAppWebBridge.inject(view)
                }
            }

            // Always returns true, so the WebView never navigates by itself. URLs with no host, or
            // with the same host as load's host, are dropped. Other URLs are checked for
            // recommendation params, stripped of them, and opened outside the view.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    val uri = Uri.parse(url)
                    val targetHost = try {
                        Uri.parse(url).host
                    } catch (t: Throwable) {
                        Loggers.d(t, "parse url failed: %s", url)
                        null
                    }

                    if (targetHost == null || targetHost == targetUri?.host) {
                        Loggers.d("shouldOverrideUrlLoading (ignore): %s", url)
                    } else {
                        logRecommendationClick(uri)

                        val newUri = removeRecommendationParams(uri)

                        Loggers.d("shouldOverrideUrlLoading (redirect): %s (%s)", newUri, uri)

                        try {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                // A new task flag is needed because the view's context may not be
                                // an Activity.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                data = newUri
                            }

                            context.startActivity(intent)
                        } catch (t: Throwable) {
                            Loggers.d(t, "redirect failed")
                        }
                    }

                    return true
                }

                Loggers.d("shouldOverrideUrlLoading (ignore)")

                return true
            }
        }

        webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                this@CreativeStudioView.callback?.onCustomViewShown(this@CreativeStudioView, view, callback)
            }

            override fun onHideCustomView() {
                callback?.onCustomViewHidden(this@CreativeStudioView)
            }

            // Page console messages are discarded.
            override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
            }
        }
    }

    /**
     * Routing through arrangeDestroy(true) means destroys from the timeout or an exit event also
     * notify onFinished.
     */
    override fun destroy() {
        arrangeDestroy(true)
    }

    /**
     * The pending tasks are cancelled before the guard, so even repeated calls stop them. The
     * owner callback runs first, and the real WebView destroy follows 3000 ms later on the main
     * thread.
     */
    fun arrangeDestroy(notify: Boolean) {
        MinevelUtil.cancelRunOnMainThread(windowSizeTask)
        MinevelUtil.cancelRunOnMainThread(startTimeoutTask)

        if (destroyed) {
            Loggers.d("destroy but already destroyed: %s", this)
            return
        }

        Loggers.d("arrange destroy: %b, %s", notify, this)

        destroyed = true

        MinevelUtil.runOnMainThread {
            if (notify) {
                callback?.onFinished(this, lastError, extras)
            }

            // The WebView itself is destroyed after a delay.
            MinevelUtil.runOnMainThread(3000) {
                try {
                    Loggers.d("destroy: %s", this)

                    // Calls WebView.destroy directly rather than this class's override, which
                    // would re-enter arrangeDestroy.
                    super.destroy()
                } catch (t: Throwable) {
                    Loggers.d(t, "destroy failed: %s", this)
                }
            }
        }
    }

    /**
     * Rebuilds the query without the four recommendation params. For example,
     * "?a=1&MinevelSdkRecId=2" becomes "?a=1". On any failure the original uri is returned.
     */
    fun removeRecommendationParams(uri: Uri): Uri {
        return try {
            val paramNames = listOf(
                "MinevelSdkProductId",
                "MinevelSdkRecId",
                "MinevelSdkScenarioId",
                "MinevelSdkModelId"
            )

            val queryNames = uri.queryParameterNames

            // queryParameterNames is a set and getQueryParameter returns the first value, so a
            // repeated name such as "a=1&a=2" is rebuilt as "a=1".
            val newUri = uri.buildUpon().clearQuery().apply {
                for (name in queryNames) {
                    if (!paramNames.contains(name)) {
                        appendQueryParameter(name, uri.getQueryParameter(name))
                    }
                }
            }.build()

            Loggers.d("remove recommendation parameters: %s -> %s", uri, newUri)

            newUri
        } catch (t: Throwable) {
            Loggers.d(t, "remove recommendation parameters failed: %s", uri)

            uri
        }
    }

    /**
     * Returns false and changes nothing when the content has no creative data, when it matches the
     * content already loaded, or when Uri.parse throws on the host. Otherwise it resets per-load
     * state, arms the start timeout and loads the template.
     */
    @Throws(UnsupportedEncodingException::class)
    fun load(inAppContent: InAppContent, host: String): Boolean {
        val giosgContent = inAppContent.creativeStudio
        if (giosgContent == null) {
            Loggers.d("load but invalid: %s, %s, %s", notificationId, host, this)
            return false
        }

        if (InAppContent.isSameContent(inAppContent, this.inAppContent)) {
            Loggers.d("load but loaded: %s, %s, %s, %s", notificationId, giosgContent, host, this)
            return false
        }

        targetUri = try {
            Uri.parse(host)
        } catch (t: Throwable) {
            Loggers.d(t, "load but invalid host: %s, %s, %s, %s", notificationId, giosgContent, host, this)
            return false
        }

        MinevelUtil.cancelRunOnMainThread(windowSizeTask)
        MinevelUtil.cancelRunOnMainThread(startTimeoutTask)

        val url = if (host.startsWith("https://")) host else
            if (host.startsWith("http://")) host.replace("http://", "https://")
            else "https://$host"

        // Spaces become %20 and !, ', (, ) and ~ stay unescaped.
        val encodedVersion = URLEncoder.encode(giosgContent.version, StandardCharsets.UTF_8.name())
            .replace("+", "%20")
            .replace("%21", "!")
            .replace("%27", "'")
            .replace("%28", "(")
            .replace("%29", ")")
            .replace("%7E", "~")

        Loggers.d(
            "load: %s, %s, %s -> %s, %s -> %s, %s",
            inAppContent.notificationId, giosgContent, host, url, giosgContent.version, encodedVersion, this
        )

        this.inAppContent = inAppContent
        this.notificationId = inAppContent.notificationId
        lastError = null
        extras = null
        hostUrl = url

        // The 10000 ms timeout is cancelled only by onStart, or by arrangeDestroy and a later
        // load.
        MinevelUtil.runOnMainThread(10000, startTimeoutTask)

        // The host URL is used as the base URL, so the inline page shares the script host's
        // origin.
        loadDataWithBaseURL(
            url,
            HTML_TEMPLATE
                .replace("<host>", url)
                .replace("<interactionId>", giosgContent.interactionId)
                .replace("<version>", encodedVersion),
            "text/html; charset=utf-8",
            "UTF-8",
            null
        )

        return true
    }

    /**
     * Touch coordinates are in view pixels and element boxes are in page units, so both are scaled
     * to fractions of 0 to 1 before comparing. For example, touch x 540 in a 1080-wide view is
     * 0.5, and a box from 90 to 270 in a 360-wide page spans 0.25 to 0.75, so the touch is inside.
     * Edges count as inside.
     */
    private fun isTouchInside(event: MotionEvent): Boolean {
        val x = event.x / width.toFloat()
        val y = event.y / height.toFloat()

        for (bound in elementBounds.values) {
            val left = bound.left / windowWidth
            val top = bound.top / windowHeight
            val right = bound.right / windowWidth
            val bottom = bound.bottom / windowHeight

            if (left <= x && x <= right && top <= y && y <= bottom) {
                Loggers.d(
                    "touch: %.2f, %.2f, [%.2f,%.2f,%.2f,%.2f], %.2fx%.2f, %dx%d",
                    x, y, left, top, right, bottom, event.x, event.y, width, height
                )

                return true
            }
        }

        Loggers.d("touch (ignore): %.2f, %.2f, %.2fx%.2f, %dx%d", x, y, event.x, event.y, width, height)

        return false
    }

    /**
     * Marks the view ready on the main thread. onSizeChanged refreshes the window size only after
     * this point.
     */
    private fun onReady(event: JSONObject) {
        Loggers.d("giosg ready: %s", event)

        MinevelUtil.runOnMainThread {
            ready = true

            callback?.onReady(this)
        }
    }

    /**
     * Sets the timeout error and records the script host for the owner, falling back when no host
     * was set. It then destroys the view, which calls onFinished with both values.
     */
    private val startTimeoutTask: Runnable = Runnable {
        Loggers.d("giosg start timeout: %s, %s", hostUrl, inAppContent?.creativeStudio)

        lastError = InAppManager.ErrorCode.GIOSG_ERROR_TIMEOUT
        extras = mapOf("giosgJsUrl" to (hostUrl ?: ""))

        destroy()
    }

    /**
     * Cancels the start timeout and requests a fresh window size, then posts the owner's
     * onDestroyed hook on the main thread.
     */
    private fun onStart(event: JSONObject) {
        Loggers.d("giosg start: %s", event)

        MinevelUtil.cancelRunOnMainThread(startTimeoutTask)

        getWindowSize()

        if (callback != null) {
            MinevelUtil.runOnMainThread {
                callback?.onDestroyed(this)
            }
        }
    }

    /**
     * A view change inside the creative refreshes the window size and posts onShown.
     */
    private fun onChangeView(event: JSONObject) {
        Loggers.d("giosg change view: %s", event)

        getWindowSize()

        if (callback != null) {
            MinevelUtil.runOnMainThread {
                callback?.onShown(this)
            }
        }
    }

    /**
     * Handles only the first URL action whose type is accepted and whose targetUrl parses and is
     * not empty. It records the click time and logs a click event carrying the element label, and
     * does not open the URL here. If no action qualifies, it falls through to the "not handle"
     * log.
     */
    private fun onClick(event: JSONObject) {
        MinevelUtil.runOnMainThread {
            try {
                val urlActions = event.optJSONArray("urlActions")
                if (urlActions != null && urlActions.length() > 0) {
                    for (i in 0 until urlActions.length()) {
                        val urlAction = urlActions.optJSONObject(i)
                        val type = urlAction?.optString("type")?.lowercase()

                        val targetUri = try {
                            val url = urlAction?.optString("targetUrl")
                            if (url.isNullOrEmpty()) {
                                null
                            } else {
                                Uri.parse(url)
                            }
                        } catch (t: Throwable) {
                            Loggers.d(t, "parse target url failed: %s", urlAction)
                            null
                        }

                        if (targetUri != null && type != null && ACTION_TYPES.contains(type)) {
                            Loggers.d("giosg click: %d, %s, %s, %s", notificationId, targetUri, urlAction, event)

                            try {
                                SdkUtil.saveLastClickNotificationTime(context, notificationId)

                                logEvent(
                                    "qg_inapp_clicked", mapOf(
                                        "callToActionText" to event.optString("elementLabel")
                                    )
                                )

                                // Leaves the posted block early, so the "not handle" log below is
                                // skipped.
                                return@runOnMainThread
                            } catch (t: Throwable) {
                                Loggers.d(t, "handle url override failed: %s", targetUri)
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                Loggers.d(t, "handle click event failed: %s", event)
            }

            Loggers.d("giosg click (not handle): %s", event)
        }
    }

    /**
     * Runs on the JavaScript thread. The pattern stores the local time with milliseconds and a
     * zone offset such as +09:00, and the notification id is stored alongside it.
     */
    private fun onFormData(event: JSONObject) {
        Loggers.d("giosg form: %s", event)

        QuantumCoordinator.getInstance(context).setCollectedValue(
            "qg_lead_gen_datetime",
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(Calendar.getInstance().time)
        )

        QuantumCoordinator.getInstance(context).setCollectedValue(
            "qg_lead_gen_notification_id",
            notificationId
        )

        SdkUtil.saveLastClickNotificationTime(context, notificationId)

        logEvent("qg_inapp_lead_gen", mapOf("leadType" to "creativeStudio"))
    }

    private fun onExit(event: JSONObject) {
        Loggers.d("giosg exit: %s", event)

        MinevelUtil.runOnMainThread {
            destroy()
        }
    }

    /**
     * notificationId is always included, and a param with the same key overwrites it. Tracking
     * failures are only logged.
     */
    private fun logEvent(eventName: String, params: Map<String, String>?) {
        try {
            QuantumCoordinator.getInstance(context).trackEventWithParams(eventName, JSONObject().apply {
                put("notificationId", notificationId)

                params?.forEach {
                    put(it.key, it.value)
                }
            })
        } catch (t: Throwable) {
            Loggers.d(t, "log event failed: %s, %s", eventName, params)
        }
    }

    /**
     * A click counts as a recommendation only when all four params are present and not empty.
     * Otherwise it is just logged.
     */
    private fun logRecommendationClick(uri: Uri) {
        try {
            val productId = uri.getQueryParameter("MinevelSdkProductId")
            val recId = uri.getQueryParameter("MinevelSdkRecId")
            val scenarioId = uri.getQueryParameter("MinevelSdkScenarioId")
            val modelId = uri.getQueryParameter("MinevelSdkModelId")

            if (!productId.isNullOrEmpty() && !recId.isNullOrEmpty() && !scenarioId.isNullOrEmpty() && !modelId.isNullOrEmpty()) {
                Loggers.d("log recommendation click: %s, %s, %s, %s", productId, recId, scenarioId, modelId)

                QuantumCoordinator.getInstance(context).trackRecommendationClick(scenarioId, modelId, productId, recId)
            } else {
                Loggers.d("not recommendation click: %s, %s, %s, %s", productId, recId, scenarioId, modelId)
            }
        } catch (t: Throwable) {
            Loggers.d(t, "log recommendation click failed: %s", uri)
        }
    }

    /**
     * Asks the page to report its viewport size, which returns through JsBridge.onWindowSize and
     * updates windowWidth and windowHeight.
     */
    private val windowSizeTask: Runnable = Runnable {
        evaluateJavascript("javascript:Android.onWindowSize(window.innerWidth, window.innerHeight);", null)
    }

    /**
     * Cancelling before posting coalesces bursts of requests into one pending run.
     */
    private fun getWindowSize() {
        MinevelUtil.cancelRunOnMainThread(windowSizeTask)
        MinevelUtil.runOnMainThread(windowSizeTask)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        Loggers.d("detached: %s, %s", context, this)

        // Point the wrapper back to the application context.
        (context as? MutableContextWrapper)?.setBaseContext(context.applicationContext)
    }

    /**
     * When a paint is set, each element box is scaled from page units to view pixels. For example,
     * left 90 in a 360-wide page becomes 270 in a 1080-wide view.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        overlayPaint?.run {
            for (bound in elementBounds.values) {
                val left = bound.left / windowWidth * width
                val top = bound.top / windowHeight * height
                val right = bound.right / windowWidth * width
                val bottom = bound.bottom / windowHeight * height

                canvas.drawRect(left, top, right, bottom, this)
            }
        }
    }

    /**
     * A view resize can change the page viewport, so the size is queried again, but only once the
     * page is ready.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        Loggers.d("onSizeChanged: %dx%d, %b", w, h, ready)

        if (ready) {
            getWindowSize()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // With an overlay every touch goes to the WebView.
        if (hasOverlay) {
            return super.onTouchEvent(event)
        }

        // Returning false on ACTION_DOWN leaves the gesture to views behind this one. UP and
        // CANCEL forward only a handled gesture and reset the flag, and moves follow touchHandled.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchHandled = isTouchInside(event!!)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (touchHandled) {
                    touchHandled = false
                    return super.onTouchEvent(event)
                } else {
                    return false
                }
            }
        }

        return if (touchHandled) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }
}
