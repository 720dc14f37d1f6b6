/*
 * Robolectric tests of the SDK's recommendation calls. Each test starts the SDK and waits for the
 * coordinator's recommender, logs product views and waits until the server's collector has them,
 * then asks for recommendations; results land in local variables set by callbacks and are polled
 * with idleUntil. The asserted product ids and their order are what the server's data yields for
 * these views.
 */
package com.minevel.ads

import android.app.Application
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.minevel.MarketingTestSupport
import com.minevel.MarketingTestSupport.idleUntil
import com.minevel.PushTestSupport
import com.minevel.aiqua.api.request.PopularTagsRequest
import com.minevel.aiqua.api.request.TagsToProductsRequest
import com.minevel.aiqua.api.request.UserToTagsRequest
import com.minevel.aiqua.recommendation.RecommendationApiClient.RecommendationException
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.syleza.sdk.Completion
import com.syleza.sdk.CompletionHandler
import com.syleza.sdk.QG
import marketing.MarketingServer
import marketing.Recommendation
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * O9: recommendations computed by the recommendation server from what the user's events named, the
 * click on one logged back; the scenario API's tags and products; the POST form that carries recent
 * events; requests refused before or by the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecommendationTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the instance of the current start rather than one kept from an
     * earlier test.
     */
    private val qg get() = QG.getInstance(app)

    /** The SDK started, until its recommendation client exists (after the coordinator's own config fetch). */
    private fun start(configure: (MarketingServer) -> Unit = {}): MarketingServer {
        val server = PushTestSupport.start(app, configure)
        // Reads the coordinator's static instance and its recommender field by reflection; both
        // stay null until this start creates them, since forgetProcessState cleared the instance.
        idleUntil(5) {
            MarketingTestSupport.getStatic(QuantumCoordinator::class.java, "instance")
                ?.let { MarketingTestSupport.getField(it, "recommender") } != null
        }
        return server
    }

    private fun viewed(server: MarketingServer, vararg productIds: String) {
        productIds.forEach { qg.logEvent("product_viewed", JSONObject().put("product_id", it)) }
        // Waits until the collector holds one event per id, e.g. 2 for P106 and P107, before
        // anything is recommended.
        idleUntil(5) { server.collector.events("product_viewed").size == productIds.size }
    }

    private fun recommend(scenarioId: String?, parameters: JSONObject?): JSONObject? {
        var answer: JSONObject? = null
        // done is kept apart from answer so a null answer, as for an unknown scenario, still ends
        // the wait.
        var done = false
        qg.getRecommendationWithScenarioId(scenarioId, parameters, CompletionHandler { answer = it; done = true })
        idleUntil(5) { done }
        return answer
    }

    /**
     * Product ids in item order; getString throws JSONException for an item without product_id.
     */
    private fun ids(items: JSONArray) = List(items.length()) { items.getJSONObject(it).getString("product_id") }

    @Test
    fun recommendationsFollowTheViewedProductAndAClickIsLogged() {
        val server = start()
        viewed(server, "P102")

        // The answer's modelId and recId are reused below to log the click on P104.
        val answer = recommend(Recommendation.SCENARIO, JSONObject().put("num", 2))!!

        assertEquals(listOf("P104", "P100"), ids(answer.getJSONArray("items")))
        qg.logRecommendationClicked(Recommendation.SCENARIO, answer.getString("modelId"), "P104", answer.getString("recId"))
        idleUntil(5) { server.collector.events("recommendation_clicked").isNotEmpty() }
        val clicked = server.collector.events("recommendation_clicked").single().getAsJsonObject("parameters")
        // The click's recommendation_id must equal the single id the server answered with, tying
        // the click to that answer.
        assertEquals(server.recommendation.answered().keys.single(), clicked.get("recommendation_id").asString)
        assertEquals("P104", clicked.get("product_id").asString)
        assertEquals(1, server.collector.events("recommendation_impression").size)
    }

    @Test
    fun productsLikeAGivenOneTheUsersTagsAndThePagedProductsOfTags() {
        val server = start()
        viewed(server, "P106", "P107")
        // The !! fails the test if no scenario object comes back for the id.
        val scenario = qg.getRecommendation(Recommendation.SCENARIO)!!
        val results = mutableListOf<List<Any>>()
        var like: JSONObject? = null

        qg.getRecommendationWithScenarioId(Recommendation.SCENARIO, "P105", null, CompletionHandler { like = it })
        scenario.getTags(UserToTagsRequest(qg.getMinevelId(), 2), { results += it }, null)
        // The tag list and the product list both go into results, in whichever order they arrive.
        scenario.getProducts(TagsToProductsRequest(arrayListOf("latte", "milk"), 1, requestedPage = 1), { results += it }, null)
        idleUntil(5) { results.size == 2 && like != null }

        assertEquals(listOf("P104"), ids(like!!.getJSONArray("items")))

        // partition splits on whether the first element is a String: the tag list goes to first,
        // the product list of JSONObjects to second.
        val byKind = results.partition { it.firstOrNull() is String }
        assertEquals(listOf("sweets", "chocolate"), byKind.first.single())
        assertEquals("P104", (byKind.second.single().single() as JSONObject).getString("product_id"))
    }

    @Test
    fun withThePostApiRecentKeyEventsGoInTheBodyNewestFirstAndCapped() {
        val server = start { standIn ->
            standIn.remoteConfig.config(MarketingTestSupport.APP_ID).getAsJsonObject("recommendation").apply {
                // With maxCountByKey 1, only one product_viewed event goes in the request body,
                // the newest, so P103 and not P106.
                addProperty("preferPostApi", true)
                getAsJsonObject("recentEvents").apply {
                    addProperty("duration", 3600)
                    addProperty("maxCountByKey", 1)
                    add("keyEvents", JsonArray().apply { add(JsonPrimitive("product_viewed")) })
                }
            }
        }
        // With the collector unavailable, the views reach the server only in the recommendation
        // request's body.
        server.collector.available = false
        qg.logEvent("product_viewed", JSONObject().put("product_id", "P106"))
        val logged = System.currentTimeMillis()
        idleUntil(5) { System.currentTimeMillis() > logged } // the newer event gets a later timestamp
        qg.logEvent("product_viewed", JSONObject().put("product_id", "P103"))

        val answer = recommend(Recommendation.SCENARIO, null)!!

        assertEquals(listOf("P100", "P101", "P102"), ids(answer.getJSONArray("items")))
    }

    @Test
    fun requestsTheServerRefusesOrTheSdkCannotBuildEndInTheErrorCallbacks() {
        start()
        var items: JSONArray? = null
        val scenario = qg.getRecommendation(Recommendation.SCENARIO)!!
        val errors = mutableListOf<Throwable>()

        // An unknown scenario yields a null answer, which recommend passes on.
        assertNull(recommend("unknown", null))
        // The JSONArray form reports the same unknown scenario as an empty array, checked below as
        // length 0.
        qg.getRecommendationWithScenarioId("unknown", null, object : Completion {
            override fun onComplete(answer: JSONArray) { items = answer }
        })
        qg.getRecommendation("")!!.getTags(PopularTagsRequest(3), null) { errors += it }
        scenario.getTags(TagsToProductsRequest(arrayListOf("tea"), 3), null) { errors += it }
        idleUntil(5) { items != null }

        assertEquals(0, items!!.length())
        // Both errors are the same instance, so which request fails first does not matter.
        assertSame(RecommendationException.InvalidRequestError, errors[0])
        assertSame(RecommendationException.InvalidRequestError, errors[1])
    }
}
