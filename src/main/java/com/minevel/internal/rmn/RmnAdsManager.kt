/*
 * Implements Rmn on top of RmnAdsClient for network requests and EventTracker for ad impressions,
 * clicks and sales, while every user-facing event also goes to Minevel.logEvent with a user_agent
 * device string. Ad requests wrap the caller's AsyncResult in a subclass that records the start
 * time in onStarted and, after super.onSuccess, tracks and logs the returned ads. Most calls first
 * resolve the Application through a weak reference and stop silently when it is gone; the
 * product-only events do not need it. All calls share one tracker, which lifecycleListener also
 * drives.
 */
package com.minevel.internal.rmn

import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView

import com.minevel.aiqua.sdk.SessionTracker
import com.minevel.common.MinevelLogger
import com.minevel.internal.MinevelManager
import com.minevel.internal.common.ComponentLifecycle
import com.minevel.sdk.Minevel
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.rmn.Rmn
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse
import com.minevel.sdk.rmn.model.Product
import com.minevel.sdk.rmn.model.ProductAd
import com.minevel.sdk.rmn.model.Sale

import java.lang.ref.WeakReference

import org.json.JSONArray
import org.json.JSONObject

/**
 * marketplaceId is the constructor value and goes into every sponsored event, while the ad
 * requests themselves read marketplace_id from PreferenceStore instead.
 */
internal class RmnAdsManager (application: Application, val marketplaceId: Int) : Rmn {

    /**
     * Held weakly so the client never pins the Application; see applicationContext for the null
     * case.
     */
    private val appContextRef = WeakReference(application)
    /**
     * One client per manager; it reads its endpoints from preferences on each call and keeps no
     * per-request state.
     */
    private val adRequester = RmnAdsClient()
    /**
     * Public so lifecycle and cache calls reach this same instance; it is built with the
     * Application itself, not the weak reference.
     */
    val adTracker = EventTracker(application, adRequester)

    /**
     * Adds the fields of a single ad to the event and returns the same object, which put mutates
     * in place.
     */
    private fun appendProductAdFields(eventInfo: JSONObject, productAd: ProductAd): JSONObject {
        // Any of these values that is null is left out, since JSONObject.put with a null value
        // removes the key.
        return eventInfo.put("product_id", productAd.productId)
            .put("advertiser_id", productAd.advertiserId)
            .put("ad_id", productAd.adId)
            .put("position", productAd.position)
            .put("misc", productAd.misc)
    }

    /**
     * Common base for every sponsored-ad event: request and placement identity plus the device
     * description.
     */
    private fun buildRequestInfo(requestId: String, placementId: Int): JSONObject {
        // marketplace_id here is the constructor value, and user_agent is rebuilt from
        // buildDeviceInfo on every call.
        return JSONObject()
            .put("request_id", requestId)
            .put("marketplace_id", marketplaceId)
            .put("placement_id", placementId)
            .put("user_agent", buildDeviceInfo())
    }

    /**
     * Adds parallel arrays, one entry per ad in list order, plus the request start timestamp in
     * milliseconds. For two ads the event carries two-element arrays under each key.
     */
    private fun <T: ProductAd> appendAdLists(requestInfo: JSONObject, response: List<T>, requestTs: Long): JSONObject {
        // The arrays come from the list as passed, so callers filter it first; req_ts is whatever
        // start time the wrapper recorded.
        return requestInfo.put("campaign_ids", JSONArray(response.map { it.campaignId }))
            .put("product_ids", JSONArray(response.map { it.productId }))
            .put("req_ts", requestTs)
            .put("ad_ids", JSONArray(response.map { it.adId }))
            .put("advertiser_ids", JSONArray(response.map { it.advertiserId }))
            .put("positions", JSONArray(response.map { it.position }))
            .put("miscs", JSONArray(response.map { it.misc }))
    }

    val lifecycleListener: ComponentLifecycle = object : ComponentLifecycle {
        override fun onStart() {
            // Pending tracking work is flushed when the component starts and cleared when it
            // stops; both are skipped if the context is gone.
            adTracker.flush(applicationContext ?: return)
        }

        override fun onStop() {
            // Without a context the tracker is left as it was when the component stops.
            adTracker.clear(applicationContext ?: return)
        }
    }

    /**
     * Destroys the tracker's state rather than just clearing it; the tracker is the same instance
     * used by every later call.
     */
    fun clearAdCache() {
        adTracker.destroy()
    }

    /**
     * Resolves through a weak reference on each access, so this client does not keep the
     * Application alive; a null result is logged as not initialized and callers return early
     * without doing anything.
     */
    private val applicationContext: Context?
        get() = appContextRef.get()?.applicationContext.also {
            if (it == null) { MinevelManager.logNotInitialized() }
        }

    /**
     * Returns the device description as a JSON string, not a nested object, so user_agent is sent
     * as a string value. The model is manufacturer and model joined by a space.
     */
    internal fun buildDeviceInfo(): String {
        // Build values are read on each call; os_version is the integer API level, such as 34, not
        // the release name.
        return JSONObject()
            .put("sdk_type", MinevelManager.sdkType)
            .put("sdk_version", MinevelManager.sdkVersion)
            .put("os_version", Build.VERSION.SDK_INT)
            .put("model", Build.MANUFACTURER + " " + Build.MODEL)
            .put("app_version", SessionTracker.appVersionName)
            .put("target_sdk_version", SessionTracker.targetSdkVersion)
            .toString()
    }

    override fun getBannerAds(placementId: Int, count: Int, asyncResult: AsyncResult<PostBannerAdsResponse?>) {
        // Returns without calling asyncResult at all when the context is gone, so the caller then
        // gets no callbacks.
        val context = this.applicationContext ?: return
        adRequester.getBanners(context, placementId, count,
            object : AsyncResult<PostBannerAdsResponse?>(asyncResult) {

                // Start time of the request, reported as req_ts
                private var requestStartTime = 0L

                override fun onStarted() {
                    super.onStarted()
                    // Set after super.onStarted() so req_ts is taken when the request begins; if
                    // onStarted never fires, req_ts is reported as 0.
                    requestStartTime = System.currentTimeMillis()
                }

                override fun onSuccess(response: PostBannerAdsResponse?) {
                    super.onSuccess(response)
                    // A null response, or one without placements, logs nothing; otherwise one
                    // sponsored_ads_showed event is logged per placement, even when every ad in it
                    // was filtered out and the lists are empty.
                    response?.run {
                        placements?.forEach {
                            // Ads lacking an ad id or a product id are dropped here, so they are
                            // neither tracked as impressions nor listed in the logged event.
                            val ads = it.ads.filter { ad ->
                                ad.adId != null && ad.productId != null
                            }

                            // The inner adId let always runs here, because the filter above
                            // already removed null ids.
                            ads.forEach { ad ->
                                ad.adId?.let { adId ->
                                    adTracker.trackImpression(context, adId, ad.misc)
                                }
                            }

                            // A missing request id in the response is logged as an empty string
                            // rather than omitted, so the event always carries a request_id field.
                            val requestInfo = buildRequestInfo(requestId ?: "", placementId)
                            // Each id list in the logged event is built from the same filtered
                            // list, so the arrays stay index-aligned: the n-th campaign id,
                            // product id, ad id and position all describe the same ad.
                            appendAdLists(requestInfo, ads, requestStartTime)
                            // Logged after that placement's impressions are tracked; requestInfo
                            // already holds the lists, because put mutated it in place.
                            Minevel.logEvent("sponsored_ads_showed", requestInfo)
                        }
                    }
                }
            })
    }

    /**
     * Same flow as getBannerAds, with category sent in the body. The wrapper repeats the banner
     * logic line for line, so a change to the filtering or to the event fields has to be made in
     * all three wrappers to keep the events alike.
     */
    override fun getProductAds(category: String, placementId: Int, count: Int, products: List<Product>, asyncResult: AsyncResult<PostProductAdsResponse?>) {
        // No context means no request and no callbacks.
        val context = this.applicationContext ?: return
        adRequester.getProducts(context, category, placementId, count, products,
            object : AsyncResult<PostProductAdsResponse?>(asyncResult) {

                // Start time of the request, reported as req_ts
                private var requestStartTime = 0L

                override fun onStarted() {
                    super.onStarted()
                    // Taken after super.onStarted, as in getBannerAds; the value stays 0 if
                    // onStarted never fires.
                    requestStartTime = System.currentTimeMillis()
                }

                override fun onSuccess(response: PostProductAdsResponse?) {
                    // super.onSuccess runs before tracking and logging, so an exception thrown
                    // there skips both.
                    super.onSuccess(response)
                    response?.run {
                        placements?.forEach {
                            // Only ads with both ids are kept; if none remain, the event is still
                            // sent with empty arrays.
                            val ads = it.ads.filter { ad ->
                                ad.adId != null && ad.productId != null
                            }

                            ads.forEach { ad ->
                                ad.adId?.let { adId ->
                                    adTracker.trackImpression(context, adId, ad.misc)
                                }
                            }

                            // requestId resolves through run to the response's own property, and a
                            // null becomes an empty string.
                            val requestInfo = buildRequestInfo(requestId ?: "", placementId)
                            appendAdLists(requestInfo, ads, requestStartTime)
                            Minevel.logEvent("sponsored_ads_showed", requestInfo)
                        }
                    }
                }
            })
    }

    /**
     * The context is needed only for the tracker, yet its absence also stops the analytics event
     * below.
     */
    override fun logProductAdAddedToCart(productAd: ProductAd, placementId: Int, requestId: String) {
        val context = this.applicationContext ?: return

        // A click is tracked only when the ad has an id, but the analytics event below is logged
        // either way.
        productAd.adId?.let {
            this.adTracker.trackClick(context, it, productAd.misc)
        }

        // requestId and placementId are the caller's; the event adds the ad's product, advertiser
        // and ad ids, position and misc to the request base.
        appendProductAdFields(buildRequestInfo(requestId, placementId), productAd).let {
            Minevel.logEvent("sponsored_ad_added_to_cart", it)
        }
    }

    /**
     * Same as logProductAdAddedToCart except for the event name; a wishlist add is tracked as a
     * click too.
     */
    override fun logProductAdAddedToWishlist(productAd: ProductAd, placementId: Int, requestId: String) {
        val context = this.applicationContext ?: return

        productAd.adId?.let {
            this.adTracker.trackClick(context, it, productAd.misc)
        }

        appendProductAdFields(buildRequestInfo(requestId, placementId), productAd).let {
            Minevel.logEvent("sponsored_ad_added_to_wishlist", it)
        }
    }

    /**
     * Tracks the same click as the cart and wishlist methods, so the tracker sees no difference
     * between the three; only the analytics event name differs.
     */
    override fun logProductAdClicked(productAd: ProductAd, placementId: Int, requestId: String) {
        val context = this.applicationContext ?: return

        productAd.adId?.let {
            this.adTracker.trackClick(context, it, productAd.misc)
        }

        appendProductAdFields(buildRequestInfo(requestId, placementId), productAd).let {
            Minevel.logEvent("sponsored_ad_clicked", it)
        }
    }

    /**
     * Needs no context, so it logs even when the Application reference is gone; user_agent is put
     * onto the object that toEventInfo returns.
     */
    override fun logProductAddedToCart(product: Product) {
        Minevel.logEvent("product_added_to_cart",
            product.toEventInfo()
                .put("user_agent", buildDeviceInfo()))
    }

    /**
     * Same as logProductAddedToCart with a different event name, and no tracker call.
     */
    override fun logProductAddedToWishlist(product: Product) {
        Minevel.logEvent("product_added_to_wishlist",
            product.toEventInfo()
                .put("user_agent", buildDeviceInfo()))

    }

    /**
     * Unlike the request callbacks, this logs every given ad without filtering, so null ids are
     * passed through as they are and no tracker impression is recorded.
     */
    override fun logProductAdsImpression(productAds: List<ProductAd>, placementId: Int, requestId: String) {
        // No campaign_ids, miscs or req_ts are sent here, unlike in sponsored_ads_showed.
        buildRequestInfo(requestId, placementId)
            .put("product_ids", JSONArray(productAds.map { it.productId }))
            .put("ad_ids", JSONArray(productAds.map { it.adId }))
            .put("advertiser_ids", JSONArray(productAds.map { it.advertiserId }))
            .put("positions", JSONArray(productAds.map { it.position }))
            .let {
                Minevel.logEvent("sponsored_ads_viewed", it)
            }
    }

    override fun logProductSales(orderId: String, orderCurrency: String, orderPrice: Float, sales: List<Sale>) {
        // Without a context, or with no sales, neither the sale is tracked nor the checkout event
        // logged.
        val context = this.applicationContext ?: return
        if (sales.isEmpty()) {
            return
        }

        // The tracker gets the raw order id and sale list, while the event below gets each sale's
        // toEventInfo.
        this.adTracker.trackSale(context, orderId, sales)

        JSONObject()
            .put("checkout_products", JSONArray().apply {
                // Each sale becomes one array entry in list order; two sales give a two-element
                // checkout_products array.
                sales.map { it.toEventInfo() }.forEach { put(it) }
            })
            .put("order_currency", orderCurrency)
            .put("order_price", orderPrice)
            .put("user_agent", buildDeviceInfo())
            .also {
                // An empty order id is left out of the event instead of being sent as an empty
                // string, though it is still passed to the tracker.
                if (orderId.isNotEmpty()) {
                    it.put("order_id", orderId)
                }
                Minevel.logEvent("checkout_completed", it)
            }
    }

    /**
     * Needs no context; an empty productIds list is sent as an empty array, not left out.
     */
    override fun logProductSearched(keyword: String, productIds: List<String>) {
        Minevel.logEvent("searched",
            JSONObject()
                .put("searched_keyword", keyword)
                .put("product_ids", JSONArray(productIds))
                .put("user_agent", buildDeviceInfo()))
    }

    override fun logProductsImpression(products: List<Product>) {
        // Logs one product_viewed event per product, so an empty list logs nothing.
        products.forEach {
            // Each event gets its own device string, so three products give three events and three
            // buildDeviceInfo calls.
            Minevel.logEvent("product_viewed",
                it.toEventInfo()
                    .put("user_agent", buildDeviceInfo()))
        }
    }

    /**
     * No tracker click is recorded for a search click; only the analytics event is logged.
     */
    override fun logSearchedProductClicked(keyword: String, productId: String) {
        Minevel.logEvent("search_clicked",
            JSONObject()
                .put("searched_keyword", keyword)
                .put("product_id", productId)
                .put("user_agent", buildDeviceInfo()))
    }

    /**
     * Same flow as getProductAds, with keyword in the body and the search path on the client.
     */
    override fun searchProductAds(keyword: String, placementId: Int, count: Int, products: List<Product>, asyncResult: AsyncResult<PostProductAdsResponse?>) {
        val context = this.applicationContext ?: return
        adRequester.searchProducts(context, keyword, placementId, count, products,
            object : AsyncResult<PostProductAdsResponse?>(asyncResult) {

                // Start time of the request, reported as req_ts
                private var requestStartTime = 0L

                override fun onStarted() {
                    super.onStarted()
                    requestStartTime = System.currentTimeMillis()
                }

                override fun onSuccess(response: PostProductAdsResponse?) {
                    super.onSuccess(response)
                    response?.run {
                        placements?.forEach {
                            // Same filter as the other two wrappers: ads missing an ad id or a
                            // product id are neither tracked nor listed.
                            val ads = it.ads.filter { ad ->
                                ad.adId != null && ad.productId != null
                            }

                            ads.forEach { ad ->
                                ad.adId?.let { adId ->
                                    adTracker.trackImpression(context, adId, ad.misc)
                                }
                            }

                            val requestInfo = buildRequestInfo(requestId ?: "", placementId)
                            appendAdLists(requestInfo, ads, requestStartTime)
                            Minevel.logEvent("sponsored_ads_showed", requestInfo)
                        }
                    }
                }
            })
    }

    /**
     * A named companion, so enableWebViewBridge can be called through the class name without a
     * manager instance.
     */
    companion object WebViewBridgeHelper {
        fun enableWebViewBridge(webView: WebView) {
            // The bridge is only enabled for a WebView that has a context; otherwise it is just
            // logged at debug level.
            if (webView.context != null) {
                RmnWebBridge.install(webView)
            } else {
                // The WebView itself is the format argument, so its string form is what gets
                // logged.
                MinevelLogger.Loggers.d("enable WebView bridge but no context: %s", webView)
            }
        }
    }
}
