/*
 * Checks which pushes end up as notifications. Tests start the SDK, hand payloads in with
 * PushTestSupport.push or queue push-booster campaigns on the user server, let runSystem post
 * them, and compare the shown titles, sorted so posting order does not matter. Blackout windows
 * are HHmm strings in UTC built by utcTime, and expiry and time-to-live values are epoch seconds
 * relative to now.
 */
package com.minevel.push

import android.app.Application
import android.app.Notification
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * O2: push payloads handed in by the app's messaging service and push-booster campaigns of the
 * user server, shown as notifications; blackout windows and expiry (the sender id check is in
 * core/InitTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PushTestSupport.RecordingJobScheduler::class])
class PushTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun titles() = PushTestSupport.shownNotifications(app).map { it.extras.getString(Notification.EXTRA_TITLE) }.sorted()

    /** HHmm in UTC, [minutes] from now: the push booster's blackout schema. */
    private fun utcTime(minutes: Int) = SimpleDateFormat("HHmm", Locale.ROOT)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(System.currentTimeMillis() + minutes * 60_000L))

    private val now get() = System.currentTimeMillis() / 1000

    @Test
    fun aPushFromTheMessagingServiceIsShownAsANotification() {
        PushTestSupport.start(app)

        // The test requires push to return true for this payload.
        assertTrue(PushTestSupport.push(app, PushTestSupport.notificationPayload(101)))
        PushTestSupport.runSystem(app)

        val shown = PushTestSupport.shownNotifications(app).single()
        assertEquals("Title 101", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Text 101", shown.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun aPushInsideItsBlackoutWindowOrPastItsExpiryIsNotShown() {
        PushTestSupport.start(app)

        // 201 falls inside a blackout running from an hour ago to an hour ahead.
        PushTestSupport.push(app, PushTestSupport.notificationPayload(201).put("pileUp", true)
            .put("blackout", org.json.JSONObject().put("start", utcTime(-60)).put("end", utcTime(60))))
        // 202 expired a minute ago.
        PushTestSupport.push(app, PushTestSupport.notificationPayload(202).put("pileUp", true).put("expiration_time", now - 60))
        // 203's blackout starts in an hour and it expires in ten minutes, so it is the only one
        // shown.
        PushTestSupport.push(app, PushTestSupport.notificationPayload(203).put("pileUp", true)
            .put("blackout", org.json.JSONObject().put("start", utcTime(60)).put("end", utcTime(120))).put("expiration_time", now + 600))
        PushTestSupport.runSystem(app)

        assertEquals(listOf("Title 203"), titles())
    }

    @Test
    fun thePushBoosterJobShowsTheUserServersCampaignsOutsideTheirBlackoutAndTimeToLive() {
        val server = PushTestSupport.start(app) { server ->
            val config = server.remoteConfig.config(MarketingTestSupport.APP_ID)
            // Turns the push booster on with a 15-minute interval and at most 3 campaigns.
            config.addProperty("enablePushBooster", true)
            config.addProperty("pbFetchInterval", 15)
            config.addProperty("pbMaxCampaigns", 3)
        }
        // 301 has no blackout and 0 as its last argument; 302 sits inside a blackout from 30
        // minutes ago to 30 ahead; 303's time to live ended a second ago.
        server.userServer.addPushCampaign(PushTestSupport.notificationPayload(301).put("pileUp", true).toString(), null, null, 0)
        server.userServer.addPushCampaign(PushTestSupport.notificationPayload(302).put("pileUp", true).toString(), utcTime(-30), utcTime(30), 0)
        server.userServer.addPushCampaign(PushTestSupport.notificationPayload(303).put("pileUp", true).toString(), null, null, now - 1)

        // The remote config turns the push booster on (every 15 minutes): the system runs its job.
        val job = PushTestSupport.runJob(app, 73635609)
        // The job must have finished before runSystem posts what it queued.
        MarketingTestSupport.idleUntil { shadowOf(job).isJobFinished }
        PushTestSupport.runSystem(app)

        // A single user-server request, carrying pushNotifications=1, served the job.
        assertEquals("1", server.userServer.requests().single()["pushNotifications"])
        assertEquals(listOf("Title 301"), titles())
    }
}
