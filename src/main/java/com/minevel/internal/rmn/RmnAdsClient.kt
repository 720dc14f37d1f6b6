/*
 * Builds JSON bodies for three ad requests and one event call, and sends them all through
 * requestAds, which resolves the host, posts, parses and reports through the caller's AsyncResult.
 * The three public ad methods differ only in path and in the extra category or keyword field. Each
 * passes a parser closure that captures its own request id. finish is the single place that
 * switches to the main thread, so every outcome ends with exactly one result callback followed by
 * onCompleted.
 */
package com.minevel.internal.rmn

import android.content.Context
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.MinevelUtil
import com.minevel.common.rest.RestClient
import com.minevel.internal.MinevelManager
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.MinevelError
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse
import com.minevel.sdk.rmn.model.Product
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * The RMN requester: ads are POSTed to the remote config's retailMediaNetwork.api host
 * ({api}/banners, {api}/products, {api}/search) and tracking events to its .event host
 * ({event}/events), read from PreferenceStore at each call. The code names no paths or request
 * fields: these are plain ones chosen for them. Each ad request carries a new
 * request_id, which the answer is parsed with. onStarted runs on the calling thread; onSuccess or
 * onError, then onCompleted, run on the main thread. A 200 answer with an empty body succeeds with
 * null.
 */
internal class RmnAdsClient {

    /**
     * Looked up on every access rather than stored, so the client uses whatever RestClient the
     * manager holds at call time.
     */
    private val restClient: RestClient
        get() = MinevelManager.instance.getRestClient()

    fun getBanners(context: Context, placementId: Int, count: Int, asyncResult: AsyncResult<PostBannerAdsResponse?>) {
        // Generated before the body is built, so the same id goes into request_id and into the
        // parser; each call gets a fresh id.
        val requestId = UUID.randomUUID().toString()
        requestAds(context, "banners", adRequest(context, requestId, placementId, count), asyncResult) {
            PostBannerAdsResponse.fromJson(it, requestId)
        }
    }

    fun getProducts(context: Context, category: String, placementId: Int, count: Int, products: List<Product>, asyncResult: AsyncResult<PostProductAdsResponse?>) {
        val requestId = UUID.randomUUID().toString()
        // put returns the same JSONObject, so category is added in place to the shared fields.
        val body = adRequest(context, requestId, placementId, count, products).put("category", category)
        requestAds(context, "products", body, asyncResult) { PostProductAdsResponse.fromJson(it, requestId) }
    }

    fun searchProducts(context: Context, keyword: String, placementId: Int, count: Int, products: List<Product>, asyncResult: AsyncResult<PostProductAdsResponse?>) {
        val requestId = UUID.randomUUID().toString()
        val body = adRequest(context, requestId, placementId, count, products).put("keyword", keyword)
        requestAds(context, "search", body, asyncResult) { PostProductAdsResponse.fromJson(it, requestId) }
    }

    /**
     * The event is sent as it is; any answer with status 200 is a success.
     */
    fun logEvent(context: Context, event: JSONObject, asyncResult: AsyncResult<Void?>) {
        // The parser ignores the reply body, so the caller's onSuccess always receives null.
        requestAds(context, null, event, asyncResult) { null }
    }

    /**
     * The fields every ad request shares; session_id and device_type are those of the tracked
     * events (EventTracker).
     */
    private fun adRequest(context: Context, requestId: String, placementId: Int, count: Int, products: List<Product>? = null): JSONObject =
        JSONObject()
            .put("request_id", requestId)
            .put("marketplace_id", PreferenceStore(context).rmnConfig?.getMarketPlaceId())
            .put("placement_id", placementId)
            .put("count", count)
            .put("session_id", SdkUtil.getUserId(context).toString())
            .put("device_type", "android")
            .apply { products?.let { put("products", JSONArray(it.map { product -> product.toEventInfo() })) } }

    /**
     * path null is an event: it goes to {event}/events instead of {api}/{path}.
     */
    private fun <T> requestAds(context: Context, path: String?, body: JSONObject, asyncResult: AsyncResult<T>, parse: (JSONObject?) -> T) {
        // onStarted fires before any check, so even a missing endpoint produces the full started,
        // error, completed sequence.
        asyncResult.onStarted()
        val config = PreferenceStore(context).rmnConfig
        // A null rmnConfig makes host null, which the check below treats like an empty host.
        val host = if (path == null) config?.getEvent() else config?.getApi()
        if (host.isNullOrEmpty()) {
            Loggers.d("RMN request but no endpoint: %s", path)
            finish(asyncResult) { asyncResult.onError(MinevelError.InvalidEndpoint, "No RMN endpoint") }
            return
        }
        // All trailing slashes are stripped before joining: a host "h/" with path null gives
        // "h/events", and "h//" with path "banners" gives "h/banners".
        val url = host.trimEnd('/') + "/" + (path ?: "events")
        restClient.post(url, null, body, { json, _ ->
            val result = try {
                // A throwing parser becomes onError with Unknown, and the early return keeps
                // onSuccess from also running.
                parse(json)
            } catch (t: Throwable) {
                Loggers.d(t, "parse RMN response failed: %s", url)
                finish(asyncResult) { asyncResult.onError(MinevelError.Unknown, t.message, t) }
                return@post
            }
            finish(asyncResult) { asyncResult.onSuccess(result) }
        }, { error ->
            Loggers.d(error, "RMN request failed: %s", url)
            // Only a ResponseException carries a status to map: a 400 becomes InvalidParameters,
            // while a 500 or any non-HTTP failure becomes Unknown.
            val code = (error as? RestClient.ResponseException)?.let { MinevelError.from(it.statusCode) } ?: MinevelError.Unknown
            finish(asyncResult) { asyncResult.onError(code, error.message, error) }
        })
    }

    /**
     * Runs the outcome callback and then onCompleted in one main-thread task, so onCompleted never
     * comes before the result.
     */
    private fun finish(asyncResult: AsyncResult<*>, result: () -> Unit) {
        MinevelUtil.runOnMainThread {
            result()
            asyncResult.onCompleted()
        }
    }
}
