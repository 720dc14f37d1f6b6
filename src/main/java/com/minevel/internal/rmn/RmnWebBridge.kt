/*
 * Exposes a JavaScript object named "rmnMobileSdk" inside a WebView so page scripts can request
 * banner and sponsored-product ads and report impressions, clicks and sales. Each request method
 * takes a promise id from the page and calls the matching Minevel.rmn method with an AsyncResult
 * callback. That callback answers on the main thread by evaluating window.rmnMobileSdk.resolveX or
 * rejectX with the same id, so the page script must define those functions. Ad results travel to
 * the page as Base64-encoded JSON, and product lists arrive from the page the same way. The
 * WebView and application context are held weakly, so once either is collected, replies and
 * tracking are dropped.
 */
package com.minevel.internal.rmn

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.minevel.common.MinevelLogger.Loggers.d
import com.minevel.common.MinevelUtil
import com.minevel.internal.common.EventParamsBridge
import com.minevel.sdk.Minevel
import com.minevel.sdk.MinevelError
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse
import com.minevel.sdk.rmn.model.Product
import com.minevel.sdk.rmn.model.Sale
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from Installer.install, which binds each new
 * instance to the WebView it was built from.
 */
internal class RmnWebBridge private constructor(view: WebView) : EventParamsBridge() {

    companion object Installer {
        fun install(webView: WebView) {
            try {
                // Clears any object bound under the same name before binding a new one, so calling
                // install again on one WebView swaps in a fresh bridge.
                webView.removeJavascriptInterface("rmnMobileSdk")
                webView.addJavascriptInterface(RmnWebBridge(webView), "rmnMobileSdk")
                d("install: %s", webView)
            } catch (t: Throwable) {
                d(t, "install failed: %s", webView)
            }
        }
    }

    /**
     * Keeps the application context rather than the view's own context, and only weakly. This
     * means the bridge never keeps an activity alive.
     */
    private val contextRef = WeakReference(view.context.applicationContext)
    private val webViewRef = WeakReference(view)

    private val userAgentInjector = UserAgentInjector()
    /**
     * Returns null once the referent has been collected. Every tracking method returns early on
     * null.
     */
    private val context: Context?
        get() = contextRef.get().also {
            if (it == null) {
                d("Context does not existed")
            }
        }
    /**
     * Returns null once the WebView has been collected. Every reply path then returns without
     * evaluating any script.
     */
    private val webView: WebView?
        get() = webViewRef.get().also {
            if (it == null) {
                d("WebView does not existed")
            }
        }

    init {
        // Registered in init, so the user_agent rewrite applies to every event processed through
        // the inherited EventParamsBridge from the first call.
        registerProcessor(userAgentInjector)
    }

    /**
     * JSONObject.quote adds surrounding double quotes and escapes the content, so a promise id
     * such as a"b becomes "a\"b" and stays one JavaScript string literal.
     */
    private fun jsString(value: String): String = JSONObject.quote(value)

    /**
     * Decodes the Base64 text, then reads "id" and "category" from each array element. For
     * example, the category "Food > Snacks" becomes ["Food", "Snacks"]. A non-object element makes
     * data null, so the inner try catches the exception and skips only that element. If the whole
     * array fails to parse, the result is an empty list.
     */
    private fun parseProducts(base64ProductsJsonArray: String): List<Product> {
        val list = mutableListOf<Product>()
        val json = MinevelUtil.decodeFromBase64(base64ProductsJsonArray)
        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                try {
                    val data = array.optJSONObject(i)
                    val productId = data.optString("id")
                    val category = data.optString("category")
                    // A missing or empty category becomes a list holding one empty string, not an
                    // empty list.
                    val categories = category.split(">").map { it.trim() }
                    list += Product(productId, productCategories = categories)
                } catch (t: Throwable) {
                    d("convert to product failed: %d", i)
                }
            }
        } catch (t: Throwable) {
            d("convert to products failed: %s", json)
        }
        return list
    }

    @JavascriptInterface
    fun getBanners(promiseId: String, page: Int, pageSize: Int) {
        d("get banners: %s, %d, %d", promiseId, page, pageSize)
        // The callback may arrive off the main thread, and WebView methods must run on the main
        // thread. Each reply is therefore posted through runOnMainThread.
        Minevel.rmn.getBannerAds(page, pageSize, object : AsyncResult<PostBannerAdsResponse?>() {
            override fun onSuccess(result: PostBannerAdsResponse?) {
                MinevelUtil.runOnMainThread {
                    val bridge = this@RmnWebBridge
                    // If the WebView is gone, nothing is sent and the page's promise for this id
                    // is never settled.
                    val webView = bridge.webView ?: return@runOnMainThread
                    d("get banners success: %s", result)
                    if (result == null) {
                        // A null result is treated as a failure. This onError call posts again to
                        // the main thread and rejects with MinevelError.Unknown. Because the
                        // message is null, the page receives the text "Unknown error".
                        onError(MinevelError.Unknown, null, null)
                        return@runOnMainThread
                    }
                    // Base64 output contains no quote characters or backslashes, so the payload
                    // can sit inside a plain double-quoted literal without further escaping.
                    val base64Json = MinevelUtil.encodeToBase64(result.toJson().toString())
                    webView.evaluateJavascript("""
                        window.rmnMobileSdk.resolveGetBanners(
                            ${jsString(promiseId)},
                            "$base64Json"
                        );
                    """.trimIndent(), null)
                }
            }

            override fun onError(code: MinevelError, message: String?, e: Throwable?) {
                MinevelUtil.runOnMainThread {
                    val bridge = this@RmnWebBridge
                    val webView = bridge.webView ?: return@runOnMainThread
                    if (e == null) {
                        d("get banners error: %s, %s", code, message)
                    } else {
                        d(e, "get banners error: %s, %s", code, message)
                    }
                    // When a message exists, the page receives it as Base64 text. When the message
                    // is null, it receives the unencoded literal "Unknown error", so the page has
                    // to handle both forms.
                    val base64Message = message?.let { MinevelUtil.encodeToBase64(it) } ?: "Unknown error"
                    webView.evaluateJavascript("""
                        window.rmnMobileSdk.rejectGetBanners(
                            ${jsString(promiseId)},
                            ${code.errorCode},
                            "$base64Message"
                        );
                    """.trimIndent(), null)
                }
            }
        })
    }

    /**
     * Follows the same request, resolve and reject flow as getBanners, with the category and the
     * page's product list passed to getProductAds.
     */
    @JavascriptInterface
    fun recommendSponsoredProducts(
        promiseId: String,
        category: String, page: Int, pageSize: Int,
        base64ProductsJsonArray: String,
    ) {
        d("recommend sponsored products: %s, %s, %d, %d, %s",
            promiseId, category, page, pageSize, base64ProductsJsonArray)

        // Parsing happens before the request. An unreadable product array still sends the request,
        // with an empty product list.
        val products = parseProducts(base64ProductsJsonArray)
        Minevel.rmn.getProductAds(category, page, pageSize, products, object : AsyncResult<PostProductAdsResponse?>() {
            override fun onSuccess(result: PostProductAdsResponse?) {
                MinevelUtil.runOnMainThread {
                    val bridge = this@RmnWebBridge
                    val webView = bridge.webView ?: return@runOnMainThread
                    d("recommend sponsored products success: %s", result)
                    if (result == null) {
                        onError(MinevelError.Unknown, null, null)
                        return@runOnMainThread
                    }
                    val base64Json = MinevelUtil.encodeToBase64(result.toJson().toString())
                    webView.evaluateJavascript("""
                        window.rmnMobileSdk.resolveRecommendSponsoredProducts(
                            ${jsString(promiseId)},
                            "$base64Json"
                        );
                    """.trimIndent(), null)
                }
            }

            override fun onError(code: MinevelError, message: String?, e: Throwable?) {
                MinevelUtil.runOnMainThread {
                    val bridge = this@RmnWebBridge
                    val webView = bridge.webView ?: return@runOnMainThread
                    if (e == null) {
                        d("recommend sponsored products error: %s, %s", code, message)
                    } else {
                        d(e, "recommend sponsored products error: %s, %s", code, message)
                    }
                    val base64Message = message?.let { MinevelUtil.encodeToBase64(it) } ?: "Unknown error"
                    webView.evaluateJavascript("""
                        window.rmnMobileSdk.rejectRecommendSponsoredProducts(
                            ${jsString(promiseId)},
                            ${code.errorCode},
                            "$base64Message"
                        );
                    """.trimIndent(), null)
                }
            }
        })
    }

    /**
     * Follows the same flow as recommendSponsoredProducts, with a search keyword passed to
     * searchProductAds instead of a category.
     */
    @JavascriptInterface
    fun searchSponsoredProducts(
        promiseId: String,
        keyword: String, page: Int, pageSize: Int,
        base64ProductsJsonArray: String,
    ) {
        d("search sponsored products: %s, %s, %d, %d, %s",
            promiseId, keyword, page, pageSize, base64ProductsJsonArray)

        val products = parseProducts(base64ProductsJsonArray)
        Minevel.rmn.searchProductAds(keyword, page, pageSize, products, object : AsyncResult<PostProductAdsResponse?>() {
            override fun onSuccess(result: PostProductAdsResponse?) {
                MinevelUtil.runOnMainThread {
                    val bridge = this@RmnWebBridge
                    val webView = bridge.webView ?: return@runOnMainThread
                    d("search sponsored products success: %s", result)
                    if (result == null) {
                        onError(MinevelError.Unknown, null, null)
                        return@runOnMainThread
                    }
                    val base64Json = MinevelUtil.encodeToBase64(result.toJson().toString())
                    webView.evaluateJavascript("""
                        window.rmnMobileSdk.resolveSearchSponsoredProducts(
                            ${jsString(promiseId)},
                            "$base64Json"
                        );
                    """.trimIndent(), null)
                }
            }

            override fun onError(code: MinevelError, message: String?, e: Throwable?) {
                MinevelUtil.runOnMainThread {
                    val bridge = this@RmnWebBridge
                    val webView = bridge.webView ?: return@runOnMainThread
                    if (e == null) {
                        d("search sponsored products error: %s, %s", code, message)
                    } else {
                        d(e, "search sponsored products error: %s, %s", code, message)
                    }
                    val base64Message = message?.let { MinevelUtil.encodeToBase64(it) } ?: "Unknown error"
                    webView.evaluateJavascript("""
                        window.rmnMobileSdk.rejectSearchSponsoredProducts(
                            ${jsString(promiseId)},
                            ${code.errorCode},
                            "$base64Message"
                        );
                    """.trimIndent(), null)
                }
            }
        })
    }

    /**
     * Requires a non-empty data string and a live context. A null extra is passed on as an empty
     * string.
     */
    @JavascriptInterface
    fun logProductAdImpression(data: String?, extra: String?) {
        val context = context ?: return
        if (data.isNullOrEmpty()) {
            d("log productAd impression but no data")
            return
        }
        d("log productAd impression: %s, %s", data, extra)
        val rmn = Minevel.rmn
        // Tracking is only available when the rmn client is RmnAdsManager with a tracker;
        // otherwise the call does nothing.
        if (rmn is RmnAdsManager) {
            // When adTracker is null, the call does nothing.
            rmn.adTracker?.trackImpression(context, data, extra ?: "")
        }
    }

    @JavascriptInterface
    fun logProductAdClick(data: String?, extra: String?) {
        val context = context ?: return
        if (data.isNullOrEmpty()) {
            d("log productAd click but no data")
            return
        }
        d("log productAd click: %s, %s", data, extra)
        val rmn = Minevel.rmn
        if (rmn is RmnAdsManager) {
            // Uses the same RmnAdsManager and tracker checks as impressions, so on any other rmn
            // client the click is not recorded.
            rmn.adTracker?.trackClick(context, data, extra ?: "")
        }
    }

    /**
     * Unlike the product arrays, data here is read directly as JSON text with no Base64 decoding.
     * Each object element becomes a Sale, and extra is passed on unchanged, including null.
     */
    @JavascriptInterface
    fun logProductAdSales(data: String?, extra: String?) {
        val context = context ?: return
        if (data.isNullOrEmpty()) {
            d("log productAd sales but no data")
            return
        }
        d("log productAd sales: %s, %s", extra, data)
        val sales = mutableListOf<Sale>()
        try {
            val array = JSONArray(data)
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i)
                if (item != null) {
                    // Non-object elements are skipped. For example, [{...}, 5, {...}] yields two
                    // sales.
                    sales += Sale.fromWebSdkJson(item)
                }
            }
        } catch (t: Throwable) {
            // A parse failure keeps any sales already collected before the bad element.
            d(t, "parse sales array failed")
        }
        // No tracking call is made when no sale could be built, so an empty array sends nothing.
        if (sales.isNotEmpty()) {
            val rmn = Minevel.rmn
            if (rmn is RmnAdsManager) {
                rmn.adTracker?.trackSale(context, extra, sales)
            }
        }
    }
}
