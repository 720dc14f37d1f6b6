/*
 * Drives the SDK's Minevel.rmn calls against the test server that PushTestSupport.start brings up,
 * and checks both the answers and what the server records. Each test starts a fresh server and
 * makes its calls with a Result that only stores the callbacks. It then waits with idleUntil until
 * the answer or the server-side events appear. Ad events are checked on the retailMedia recorder
 * and, where the SDK also logs them, on the collector. The offline test reads the SDK's SQLite
 * queue directly to see events wait and then drain, and the bridge test reaches the same calls
 * through a WebView's JavaScript interface by reflection.
 */
package com.minevel.ads

import android.app.Application
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import com.minevel.MarketingTestSupport
import com.minevel.MarketingTestSupport.idleUntil
import com.minevel.PushTestSupport
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.Minevel
import com.minevel.sdk.MinevelError
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse
import com.minevel.sdk.rmn.model.Product
import com.minevel.sdk.rmn.model.Sale
import java.time.Duration
import marketing.MarketingServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * O12: retail-media ads asked of the ad network (product, search and banner placements), their
 * impressions, clicks and sales reaching its event endpoint, queued in the SDK's SQLite store while
 * that endpoint is down; the web page's bridge; an ad request the network refuses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetailMediaTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Records what the SDK hands back. */
    private class Result<T> : AsyncResult<T>() {
        var value: T? = null
        var error: MinevelError? = null
        // Set only by onCompleted, and await keys on it rather than on value, so a failed call
        // still ends the wait with value left null.
        var done = false
        override fun onSuccess(result: T) { value = result }
        // Only the error kind is kept, and the message and throwable are dropped, so tests compare
        // against MinevelError values alone.
        override fun onError(error: MinevelError, errorMessage: String?, throwable: Throwable?) { this.error = error }
        override fun onCompleted() { done = true }
    }

    /**
     * Returns the same Result so a call reads as result.await(); the wait ends once onCompleted
     * has set done, with 5 passed to idleUntil as its bound.
     */
    private fun <T> Result<T>.await() = also { idleUntil(5) { done } }

    /**
     * Builds the products already on the page, all in the coffee category: page("S201") gives one
     * Product with id S201, and page() gives an empty list.
     */
    private fun page(vararg ids: String) = ids.map { Product(it, category = "coffee") }

    /** The events waiting in the SDK's queue (none while its database is not made yet). */
    private fun queued(): Long {
        // The file exists only once the SDK has made its event store, hence the early 0.
        val path = app.getDatabasePath("minevel_rmn_events.db")
        if (!path.exists()) return 0
        // Opened read-only and closed by use after each count, so polling does not keep the SDK's
        // database open between checks.
        return SQLiteDatabase.openDatabase(path.path, null, SQLiteDatabase.OPEN_READONLY).use {
            // The file can exist before the events table is made; counting sqlite_master rows
            // named events first avoids querying a table that is not there.
            if (DatabaseUtils.queryNumEntries(it, "sqlite_master", "name = ?", arrayOf("events")) == 0L) 0
            else DatabaseUtils.queryNumEntries(it, "events")
        }
    }

    @Test
    fun productAdsOfACategoryAreShownAndTheirImpressionsAndClickReachTheNetwork() {
        val server = PushTestSupport.start(app)

        val result = Result<PostProductAdsResponse?>()
        // Category coffee, the numbers 3 and 2, and a page holding S201; the server answers one
        // placement of two ads, S200 and S202, as the assertion below requires.
        Minevel.rmn.getProductAds("coffee", 3, 2, page("S201"), result)
        result.await()

        val ads = result.value!!.placements.single().ads
        assertEquals(listOf("S200", "S202"), ads.map { it.productId })
        // Passes the same 3 as the request and the response's requestId, which must be non-null
        // here.
        Minevel.rmn.logProductAdClicked(ads[1], 3, result.value!!.requestId!!)
        // Waits for both the network's click and the collector's sponsored_ad_clicked, since
        // either could arrive later than the other.
        idleUntil(5) { server.retailMedia.events("click").isNotEmpty() && server.collector.events("sponsored_ad_clicked").isNotEmpty() }
        // No impression call is made: one impression per returned ad must arrive on its own, in
        // the order of ads.
        assertEquals(ads.map { it.adId }, server.retailMedia.events("impression").map { it.get("ad_id").asString })
        assertEquals(ads[1].adId, server.retailMedia.events("click").single().get("ad_id").asString)
        val showed = server.collector.events("sponsored_ads_showed").single().getAsJsonObject("parameters")
        // Compared as raw JSON text, so both the order and the quoting of product_ids matter.
        assertEquals("""["S200","S202"]""", showed.get("product_ids").toString())
    }

    @Test
    fun searchAndBannerPlacementsAnswerTheirOwnAdsAndASaleIsTracked() {
        val server = PushTestSupport.start(app)
        val search = Result<PostProductAdsResponse?>()
        val banners = Result<PostBannerAdsResponse?>()

        Minevel.rmn.searchProductAds("Beans", 4, 5, page("S200"), search)
        Minevel.rmn.getBannerAds(1, 5, banners)
        search.await(); banners.await()
        // Logged only after both answers are in, so the sale is the one event the wait below looks
        // for.
        Minevel.rmn.logProductSales("order-1", "JPY", 1200f, listOf(Sale.fromProduct(Product("S201", brand = "Mocha"), "adv-1", 2, 600f)))

        assertEquals(listOf("S201"), search.value!!.placements.single().ads.map { it.productId })
        val shown = banners.value!!.placements.single().ads
        // Creative ids 501 and 502 are what the server's banner answer holds for this request.
        assertEquals(listOf(501, 502), shown.map { it.creativeId })
        assertEquals("https://shop.example/cold-brew", shown[1].redirect!!.url)
        idleUntil(5) { server.retailMedia.events("sale").isNotEmpty() }
        val sale = server.retailMedia.events("sale").single()
        assertEquals("order-1", sale.get("order_id").asString)
        assertEquals("S201", sale.getAsJsonArray("sales")[0].asJsonObject.get("product_id").asString)
    }

    @Test
    fun eventsTheNetworkCannotTakeAreQueuedAndResentLater() {
        val server = PushTestSupport.start(app)
        // With the event endpoint down, the banner answer's impression cannot be posted and has to
        // stay in the queue.
        server.retailMedia.eventsAvailable = false

        // The Result is never awaited; only the impression the answer leads to matters here.
        Minevel.rmn.getBannerAds(2, 1, Result<PostBannerAdsResponse?>())
        // Exactly one row means the single impression was stored once, not twice.
        idleUntil(5) { queued() == 1L }
        server.retailMedia.eventsAvailable = true
        // Moves the main looper's clock on 15 seconds so the SDK's delayed resend runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))

        // Both conditions together show the resend delivered the event once and removed its row.
        idleUntil(5) { server.retailMedia.events("impression").size == 1 && queued() == 0L }
    }

    @Test
    fun anAdRequestForAMarketplaceTheNetworkDoesNotKnowFails() {
        val server = PushTestSupport.start(app)
        // Sets marketPlaceId to 2 in the served remote config before the request, a value the
        // network refuses.
        server.remoteConfig.config(MarketingTestSupport.APP_ID).getAsJsonObject("retailMediaNetwork").addProperty("marketPlaceId", 2)

        val result = Result<PostProductAdsResponse?>()
        Minevel.rmn.getProductAds("coffee", 3, 2, page(), result)
        result.await()

        // The refusal arrives through onError as InvalidParameters and onSuccess never runs, so
        // value stays null.
        assertEquals(MinevelError.InvalidParameters, result.error)
        assertEquals(null, result.value)
    }

    @Test
    fun aWebPageGetsBannersAndLogsAClickThroughTheBridge() {
        val server = PushTestSupport.start(app)
        val webView = WebView(app)
        Minevel.enableWebSdkBridge(webView)
        // enableWebSdkBridge posts work to the main looper; idling runs it so the interface is
        // registered before the lookup below.
        shadowOf(Looper.getMainLooper()).idle()
        val bridge = shadowOf(webView).getJavascriptInterface("rmnMobileSdk")!!

        // Called by reflection, as the WebView would for a script, with promise id p1 and the
        // numbers 2 and 3.
        bridge.javaClass.getMethod("getBanners", String::class.java, Int::class.java, Int::class.java).invoke(bridge, "p1", 2, 3)
        // The answer goes back by evaluating a script that calls resolveGetBanners.
        idleUntil(5) { shadowOf(webView).lastEvaluatedJavascript?.contains("resolveGetBanners") == true }
        val script = shadowOf(webView).lastEvaluatedJavascript
        // Takes the last double-quoted run of Base64 characters in the script, decodes it and
        // parses it as JSON; "p1" matches the same pattern, so last() is what keeps the promise id
        // from being decoded instead.
        val answer = JSONObject(String(Base64.decode(Regex("\"([A-Za-z0-9+/=]+)\"").findAll(script).last().groupValues[1], Base64.DEFAULT)))
        val ad = answer.getJSONArray("placements").getJSONObject(0).getJSONArray("ads").getJSONObject(0)
        assertEquals(503, ad.getInt("creative_id"))
        // Sends the ad's ad_id and misc back through the bridge, as a page would after a tap.
        bridge.javaClass.getMethod("logProductAdClick", String::class.java, String::class.java).invoke(bridge, ad.getString("ad_id"), ad.getString("misc"))

        idleUntil(5) { server.retailMedia.events("click").isNotEmpty() }
        // The answer names the promise p1 that asked for it.
        assertTrue(script!!.contains("\"p1\""))
        assertEquals(ad.getString("ad_id"), server.retailMedia.events("click").single().get("ad_id").asString)
    }
}
