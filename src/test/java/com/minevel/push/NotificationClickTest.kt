/*
 * Shows a notification from a payload and then fires its PendingIntents as a user's clicks would.
 * show starts the SDK, pushes the payload and lets runSystem post it. Each test then reads the
 * activity Robolectric recorded as started and waits for the collector to receive the click event,
 * whose parameters clickEvent copies into a JSONObject.
 */
package com.minevel.push

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import marketing.MarketingServer
import org.json.JSONArray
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
 * O3: a click on a shown notification or on one of its buttons reaches NotificationJobIntentService,
 * which opens the app (its launch activity) or the deep link and reports the click to the collector.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PushTestSupport.RecordingJobScheduler::class])
class NotificationClickTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** The SDK started and the notification of [payload] shown. */
    private fun show(payload: JSONObject): MarketingServer {
        val server = PushTestSupport.start(app)
        PushTestSupport.push(app, payload)
        PushTestSupport.runSystem(app)
        return server
    }

    private fun clickEvent(server: MarketingServer, name: String): JSONObject {
        // The report can arrive after the activity starts, so it is awaited; single() then
        // requires exactly one event of that name.
        MarketingTestSupport.idleUntil(5) { server.collector.events(name).isNotEmpty() }
        // The collector's parameters are converted through their string form into an org.json
        // JSONObject.
        return JSONObject(server.collector.events(name).single().getAsJsonObject("parameters").toString())
    }

    @Test
    fun aClickOnTheNotificationOpensTheAppAndIsReported() {
        val server = show(PushTestSupport.notificationPayload(401))

        // Fires the content intent, as a tap on the notification body would.
        PushTestSupport.fire(app, PushTestSupport.shownNotifications(app).single().contentIntent)

        val opened = shadowOf(app).nextStartedActivity
        // The app's launch activity (MAIN/LAUNCHER in its manifest).
        assertEquals("jp.co.sydato.crm.adk.ui.LauncherActivity", opened.component!!.className)
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from outside an activity
        // context.
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The notification is gone after the click.
        assertEquals(emptyList<Any>(), PushTestSupport.shownNotifications(app))
        assertEquals(401L, clickEvent(server, "notification_clicked").getLong("notificationId"))
    }

    @Test
    fun theDeepLinkOfTheNotificationOrOfTheClickedButtonIsOpened() {
        // The body carries one deep link and the Coupon button another, with actionId 7.
        val server = show(PushTestSupport.notificationPayload(402).put("deepLink", "https://shop.example/sale")
            .put("actions", JSONArray().put(JSONObject().put("text", "Coupon").put("actionId", "7").put("deepLink", "https://shop.example/coupon"))))
        val shown = PushTestSupport.shownNotifications(app).single()

        PushTestSupport.fire(app, shown.contentIntent)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://shop.example/sale"), opened.data)

        // The button is found by its title; its own deep link is opened, not the body's.
        PushTestSupport.fire(app, shown.actions.single { it.title == "Coupon" }.actionIntent)
        assertEquals(Uri.parse("https://shop.example/coupon"), shadowOf(app).nextStartedActivity.data)
        // The button click is reported as actionClicked with its actionId.
        assertEquals("7", clickEvent(server, "actionClicked").getString("actionId"))
    }
}
