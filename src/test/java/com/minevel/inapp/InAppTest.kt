/*
 * Drives in-app campaigns end to end under Robolectric. Each test starts the SDK against the local
 * marketing server through PushTestSupport.start, queues campaign JSON on its user server or hands
 * a campaign in directly, resumes an activity, and waits on the main looper until a campaign view
 * appears in or leaves R.id.inapp_container. badge and creativeStudio build the campaigns, each
 * open from a minute ago to an hour ahead of the wall clock in epoch seconds. launch returns only
 * once the campaignIdentifier preference is set, so later logEvent calls meet stored campaigns. A
 * display that must not come cannot be awaited, so those checks idle for a fixed time through
 * settle before asserting null.
 */
package com.minevel.inapp

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.webkit.WebView
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.sdk.Minevel
import com.syleza.qg.R
import com.syleza.sdk.QG
import java.awt.image.BufferedImage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO
import marketing.MarketingServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * O5: in-app campaigns of the user server shown in the resumed activity and hidden, and a
 * creative-studio campaign whose interaction loads from the cstudio endpoint; the display rules
 * (the event, its parameters, the precondition, the time window) and the ways an app hides them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PushTestSupport.RecordingJobScheduler::class])
class InAppTest {

    /**
     * A second Activity subclass, so Robolectric builds a distinct activity for the campaign to
     * move into.
     */
    class OtherActivity : Activity()

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Epoch seconds, read afresh on every use, so each campaign's window is relative to the moment
     * it is built.
     */
    private val now get() = System.currentTimeMillis() / 1000

    /** A badge campaign (floating, its text in the bubble) shown on [event], from a minute ago for an hour. */
    private fun badge(id: Long, event: String = "app_launched") = JSONObject().put("notificationId", id)
        .put("messageType", 1).put("layout", 1).put("text", "Text $id").put("iconUrl", icon())
        .put("startTime", now - 60).put("endTime", now + 3600)
        .put("conditionGroup", JSONObject().put("type", event))

    /** The campaign's icon, a small PNG where a CDN would serve it (a local file). */
    private fun icon(): String {
        // Each call creates a new file that is deleted when the JVM exits, so every campaign gets
        // its own icon URI.
        val file = File.createTempFile("icon", ".png").apply { deleteOnExit() }
        // An 8x8 RGB image is enough for the icon to decode; its pixels are never checked.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file)
        // A file: URI, so the icon loads from disk with no network.
        return file.toURI().toString()
    }

    /**
     * Null means no campaign container is attached to this activity.
     */
    private fun shownIn(activity: Activity): View? = activity.findViewById(R.id.inapp_container)

    /**
     * setup() runs create, start, resume and visible, so the activity is resumed before this
     * returns.
     */
    private fun resumed(type: Class<out Activity> = Activity::class.java): Activity =
        Robolectric.buildActivity(type).setup().get()

    /** The text of the campaign shown in [activity] (the badge's bubble says it), or null. */
    private fun shownText(activity: Activity): String? = shownIn(activity)?.let { texts(it).firstOrNull() }

    /**
     * Collects, depth first, every contentDescription that starts with "Text ", the prefix badge
     * gives each campaign's text. A container holding no such view gives an empty list, so
     * shownText returns null.
     */
    private fun texts(view: View): List<String> =
        listOfNotNull(view.contentDescription?.toString()?.takeIf { it.startsWith("Text ") }) +
            if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()

    /** Starts the SDK with [campaigns] on the user server and resumes the app's first activity, once they have arrived. */
    private fun launch(vararg campaigns: JSONObject, configure: (MarketingServer) -> Unit = {}): Pair<MarketingServer, Activity> {
        // configure runs inside the start block, so server changes such as a removed endpoint are
        // in place before the SDK's first fetch.
        val server = PushTestSupport.start(app) { server ->
            campaigns.forEach { server.userServer.addInApp(it.toString()) }
            configure(server)
        }
        val activity = resumed()
        // Waiting for a non-empty campaignIdentifier keeps the tests' logEvent calls from racing
        // the campaign fetch.
        MarketingTestSupport.idleUntil(10) { SdkUtil.getStringPreference(app, "campaignIdentifier").isNotEmpty() }
        return server to activity
    }

    /** The one qg_inapp_failed event the SDK uploads: its campaign and reason. */
    private fun reportedFailure(server: MarketingServer): Pair<Long, String> {
        // The flush comes before polling, so the wait does not hinge on when the SDK would
        // otherwise upload its queued events.
        QG.getInstance(app).flush()
        MarketingTestSupport.idleUntil(10) { server.collector.events("qg_inapp_failed").isNotEmpty() }
        // single() fails the test if more than one failure was reported, so one bad campaign must
        // give exactly one event.
        val failed = server.collector.events("qg_inapp_failed").single().getAsJsonObject("parameters")
        // The campaign id and reason, for example 541 to "invalid_campaign_icon".
        return failed.get("notificationId").asLong to failed.get("reason").asString
    }

    /** Runs the main looper for a short while, for a display that must not come. */
    private fun settle() {
        // 300 ms from now, in nanoseconds.
        val until = System.nanoTime() + 300_000_000
        while (System.nanoTime() < until) {
            // The looper is idled over and over rather than once, so work posted from background
            // threads during the window also runs; the 5 ms sleep lets those threads progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun aCampaignOfTheUserServerIsShownInTheResumedActivityAndHidden() {
        // No launch helper here: the test waits for the display itself, not for
        // campaignIdentifier.
        PushTestSupport.start(app) { it.userServer.addInApp(badge(501).toString()) }

        // The app's first activity starts the session: its campaigns come from the user server.
        val first = resumed()
        MarketingTestSupport.idleUntil(10) { shownText(first) == "Text 501" }

        // The campaign follows the user to the next resumed activity.
        val second = resumed(OtherActivity::class.java)
        MarketingTestSupport.idleUntil(5) { shownText(second) == "Text 501" }
        // The first activity no longer holds a container, so the campaign moved rather than being
        // shown twice.
        assertNull(shownIn(first))

        // The test expects the campaign to leave the activity resumed last, not only the first
        // one.
        QG.getInstance(app).hideInAppCampaigns()
        MarketingTestSupport.idleUntil(5) { shownIn(second) == null }
    }

    @Test
    fun aCreativeStudioCampaignRunsTheInteractionOfTheCstudioEndpointUntilItExits() {
        // ia-1 at version 7 is published; requests() later lists each fetch as id@version.
        val server = PushTestSupport.start(app) { it.creativeStudio.publish("ia-1", "7") }
        val activity = resumed()

        // Handed in directly, so no event or condition has to match.
        QG.getInstance(app).displayInAppCampaign(activity, creativeStudio(601, "ia-1", "7"))
        MarketingTestSupport.idleUntil(5) { webView(activity) != null }
        val page = webView(activity)!!
        // Robolectric's WebView runs no scripts, so runPage fetches the page's script and feeds
        // its events to the bridge.
        runPage(page)

        // The interaction started: the page shows; its exit ends the campaign.
        MarketingTestSupport.idleUntil(5) { page.visibility == View.VISIBLE }
        assertEquals(listOf("ia-1@7"), server.creativeStudio.requests())
        // The exit event for the same interaction id; the test then waits for the container to go.
        giosgEvent(page, JSONObject().put("interactionId", "ia-1").put("type", "interactiondesigner:exit"))
        MarketingTestSupport.idleUntil(5) { shownIn(activity) == null }
    }

    @Test
    fun aCampaignWaitsForItsEventTheConditionsOnItsParametersAndItsPrecondition() {
        // Precondition: at least two view_item events within the last hour, with an empty exclude
        // list.
        val viewedTwice = JSONObject().put("timeRange", JSONObject().put("unit", "hour").put("value", 1))
            .put("excludes", JSONObject().put("operator", "AND").put("events", JSONArray()))
            .put("includes", JSONObject().put("operator", "AND").put("events", JSONArray().put(JSONObject()
                .put("eventName", "view_item").put("count", 2).put("countOperator", ">=").put("operator", "AND").put("conditions", JSONArray()))))
        // The campaign fires on purchase, only when the amount parameter is at least 100 and the
        // precondition holds.
        val campaign = badge(511, "purchase").put("precondition", viewedTwice).put("conditionGroup", JSONObject()
            .put("type", "purchase").put("operator", "and")
            .put("conditions", JSONArray().put(JSONObject().put("op", ">=").put("param", "amount").put("value", 100))))
        val (_, activity) = launch(campaign)
        val qg = QG.getInstance(app)

        // Event and condition hold (150 >= 100), but no view_item was logged yet, so nothing may
        // show.
        qg.logEvent("purchase", JSONObject().put("amount", 150))
        settle()
        assertNull("precondition not met", shownIn(activity))

        // The precondition holds now, then two near misses: purchase with 50 fails the condition,
        // and checkout with 150 is the wrong event.
        repeat(2) { qg.logEvent("view_item") }
        qg.logEvent("purchase", JSONObject().put("amount", 50))
        qg.logEvent("checkout", JSONObject().put("amount", 150))
        settle()
        assertNull("condition or event not met", shownIn(activity))

        // All three hold: event purchase, 150 >= 100, and two view_item events within the hour.
        qg.logEvent("purchase", JSONObject().put("amount", 150))
        MarketingTestSupport.idleUntil(5) { shownText(activity) == "Text 511" }
    }

    @Test
    fun onlyACampaignInsideItsTimeWindowWithAValidPreconditionRangeIsShown() {
        // A 25-hour time range that excludes any purchase, with no included events.
        val dayAndAnHour = JSONObject().put("timeRange", JSONObject().put("unit", "hour").put("value", 25))
            .put("excludes", JSONObject().put("operator", "OR").put("events", JSONArray().put(JSONObject()
                .put("eventName", "purchase").put("count", 1).put("countOperator", ">=").put("operator", "OR").put("conditions", JSONArray()))))
            .put("includes", JSONObject().put("operator", "AND").put("events", JSONArray()))
        // 521 ended a second ago and 522 starts in ten minutes, so both lie outside their windows;
        // the test waits for 524's text to be the one shown.
        val (_, activity) = launch(
            badge(521).put("endTime", now - 1),
            badge(522).put("startTime", now + 600),
            badge(523).put("precondition", dayAndAnHour),
            badge(524),
        )

        MarketingTestSupport.idleUntil(10) { shownText(activity) == "Text 524" }
    }

    @Test
    fun aCampaignWhoseIconDoesNotLoadIsReportedAndTheNextMatchingOneShown() {
        // 541's icon URI points at a file that does not exist; 542 matches the same app_launched
        // event.
        val (server, activity) = launch(badge(541).put("iconUrl", File("no-such-icon.png").absoluteFile.toURI().toString()), badge(542))

        MarketingTestSupport.idleUntil(10) { shownText(activity) == "Text 542" }
        // The failure carries 541's id and reason, and single() requires it to be the only one.
        assertEquals(541L to "invalid_campaign_icon", reportedFailure(server))
    }

    @Test
    fun anAppHidesCampaignsShowsThemAgainAndPausesThemInItsActivities() {
        // The launch wait only guarantees the campaigns arrived, so the display is awaited
        // separately.
        val (_, first) = launch(badge(531))
        MarketingTestSupport.idleUntil(10) { shownIn(first) != null }

        Minevel.setInAppCampaignVisible(false)
        MarketingTestSupport.idleUntil(5) { shownIn(first) == null }
        Minevel.setInAppCampaignVisible(true)
        MarketingTestSupport.idleUntil(5) { shownIn(first) != null }

        // An activity that hides in-app campaigns gets none; the app can hand the campaign back.
        val controller = Robolectric.buildActivity(OtherActivity::class.java).create()
        QG.getInstance(app).hideInApp(controller.get())
        // The activity is resumed after hideInApp; resuming is when the campaign would otherwise
        // follow into it.
        val other = controller.start().resume().visible().get()
        settle()
        assertNull(shownIn(other))
        // Hands the campaign back to the first activity; the test expects it shown there again.
        QG.setInAppCurrActivity(first)
        MarketingTestSupport.idleUntil(5) { shownIn(first) != null }

        Minevel.removeInAppCampaign()
        MarketingTestSupport.idleUntil(5) { shownIn(first) == null }
    }

    @Test
    fun anHtmlCampaignShowsItsPageOnceLoadedAndAPageThatClosesItForGoodEndsIt() {
        // aiq-close-kill marks the close-for-good button; the SDK has to load this exact markup.
        val html = "<button aiq-close-kill>Close</button>"
        // messageType 5 turns the badge into an HTML campaign, triggered by open_menu instead of
        // app launch.
        val (_, activity) = launch(badge(551, "open_menu").put("messageType", 5).put("html", html))
        val qg = QG.getInstance(app)

        qg.logEvent("open_menu")
        MarketingTestSupport.idleUntil(5) { webView(activity) != null }
        val page = webView(activity)!!
        // Robolectric records the last loadDataWithBaseURL call instead of rendering it.
        val loaded = shadowOf(page).lastLoadDataWithBaseURL
        assertEquals("https://google.com" to html, loaded.baseUrl to loaded.data)
        // Nothing really loads, so the test calls onPageFinished itself before waiting for the
        // page to become visible.
        shadowOf(page).webViewClient.onPageFinished(page, loaded.baseUrl)
        MarketingTestSupport.idleUntil(5) { page.visibility == View.VISIBLE }

        // The page's close-for-good element (its click script calls the bridge): the campaign
        // ends, and its event shows it no more.
        val bridge = shadowOf(page).getJavascriptInterface("aiqMobileSdk")
        // getJavascriptInterface returns a plain Object, so sendData is found by reflection with
        // its exact parameter types: two strings and two booleans.
        bridge.javaClass.getMethod("sendData", String::class.java, String::class.java, Boolean::class.java, Boolean::class.java)
            .invoke(bridge, "", "", true, true)
        MarketingTestSupport.idleUntil(5) { shownIn(activity) == null }
        // The same event again must not bring the campaign back.
        qg.logEvent("open_menu")
        settle()
        assertNull(shownIn(activity))
    }

    @Test
    fun aSizedCampaignShowsItsCardImage() {
        // No campaigns are queued; the campaign is handed in below.
        PushTestSupport.start(app)
        val activity = resumed()
        // The card image sits at creative.fb_push_card.channel.card.imageUrl, a local PNG.
        val card = JSONObject().put("channel", JSONObject().put("card", JSONObject().put("imageUrl", icon())))

        // messageType 3 is the sized campaign, shown through R.id.inapp_custom.
        QG.getInstance(app).displayInAppCampaign(activity, badge(561).put("messageType", 3)
            .put("creative", JSONObject().put("fb_push_card", card)))
        MarketingTestSupport.idleUntil(5) {
            // Passes only when the view exists, is visible and holds a decoded drawable; a missing
            // view gives null, which is not true.
            activity.findViewById<ImageView>(R.id.inapp_custom)?.let { it.visibility == View.VISIBLE && it.drawable != null } == true
        }
    }

    @Test
    fun aCreativeStudioCampaignWithoutACstudioEndpointIsDroppedAndReported() {
        // An icon and an app_launched condition let the campaign take the normal launch path.
        val campaign = creativeStudio(621, "ia-2", "1").put("iconUrl", icon()).put("conditionGroup", JSONObject().put("type", "app_launched"))
        val (server, activity) = launch(campaign) {
            // cstudio is removed from the remote config's endpoints before the SDK fetches it.
            it.remoteConfig.config(MarketingTestSupport.APP_ID).getAsJsonObject("endpoints").remove("cstudio")
        }

        assertEquals(621L to "missing_cstudio_endpoint", reportedFailure(server))
        assertNull(shownIn(activity))
    }

    @Test
    fun aCreativeStudioCampaignWhoseInteractionNeverStartsEndsAfterTenSecondsAndIsReported() {
        val server = PushTestSupport.start(app)
        val activity = resumed()

        // ia-unknown is not published on the creative-studio server.
        QG.getInstance(app).displayInAppCampaign(activity, creativeStudio(611, "ia-unknown", "1"))
        MarketingTestSupport.idleUntil(5) { webView(activity) != null }
        runPage(webView(activity)!!)
        assertEquals(listOf("ia-unknown@1"), server.creativeStudio.requests())

        // Advances the main looper's clock by ten seconds without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        MarketingTestSupport.idleUntil(5) { shownIn(activity) == null }
        assertEquals(611L to "giosg_timed_out", reportedFailure(server))
    }

    /**
     * messageType 6 with an overlay; the interaction id and version form the request, so ia-1 and
     * 7 give ia-1@7.
     */
    private fun creativeStudio(id: Long, interaction: String, version: String) = JSONObject().put("notificationId", id)
        .put("messageType", 6).put("startTime", now - 60).put("endTime", now + 3600).put("overlay", true)
        .put("creativeStudio", JSONObject().put("giosgInteractionId", interaction).put("version", version))

    /**
     * Null when there is no container, or when the container holds no WebView yet.
     */
    private fun webView(activity: Activity): WebView? = shownIn(activity)?.let { find(it) }

    /**
     * Depth first; the first WebView found wins.
     */
    private fun find(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Plays the WebView's part for the page the SDK loaded: fetches its script and hands each
     * window.onGiosgInteractionEvent(...) call of it to the page's function, which passes the event
     * to the SDK's bridge ("Android"). The stand-in speaks plain HTTP on loopback, so the https the
     * SDK puts in front of the host is read as http.
     */
    private fun runPage(page: WebView) {
        // The HTML the SDK passed to loadDataWithBaseURL; without a script tag with a src, the !!
        // below fails the test.
        val html = shadowOf(page).lastLoadDataWithBaseURL.data
        val src = Regex("<script src=\"([^\"]+)\"").find(html)!!.groupValues[1].replaceFirst("https://", "http://")
        val connection = URL(src).openConnection() as HttpURLConnection
        // A non-200 answer plays no events, so the interaction never starts.
        if (connection.responseCode != 200) return
        // Only whole lines of the form window.onGiosgInteractionEvent(<json>); count, and the
        // captured argument must parse as one JSON object.
        connection.inputStream.bufferedReader().readLines().forEach { line ->
            Regex("^window\\.onGiosgInteractionEvent\\((.*)\\);$").find(line)?.let { giosgEvent(page, JSONObject(it.groupValues[1])) }
        }
    }

    private fun giosgEvent(page: WebView, event: JSONObject) {
        // The bridge method may be non-public, so it is looked up with getDeclaredMethod and made
        // accessible.
        val bridge = shadowOf(page).getJavascriptInterface("Android")
        bridge.javaClass.getDeclaredMethod("onGiosgInteractionEvent", String::class.java)
            .apply { isAccessible = true }.invoke(bridge, event.toString())
    }
}
