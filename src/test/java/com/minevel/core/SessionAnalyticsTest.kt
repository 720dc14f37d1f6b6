/*
 * Brings an activity to the foreground and checks the session the analytics server takes. The
 * session carries the Minevel id as cookie, the app id, and a session id that begins with the
 * Minevel id. With the analytics server down, the failed post leaves an alarm set one aggregation
 * period ahead. Firing that alarm's PendingIntent by hand posts the kept session once the server
 * is back.
 */
package com.minevel.core

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import com.syleza.sdk.QG
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * O10: a new session (the app comes to the foreground) is posted to the remote config's analytics
 * api; a session whose post fails stays counted and the sync alarm posts it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PushTestSupport.RecordingJobScheduler::class])
class SessionAnalyticsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun theAppComingToTheForegroundIsPostedAsANewSession() {
        val server = PushTestSupport.start(app)

        Robolectric.buildActivity(Activity::class.java).setup()

        // sessions() counts the sessions the analytics server has taken.
        MarketingTestSupport.idleUntil { server.analytics.sessions() == 1 }
        val session = server.analytics.events("sessions").single()
        val minevelId = QG.getInstance(app).getMinevelId()
        assertEquals(minevelId, session["cookie"].asString)
        assertEquals(MarketingTestSupport.APP_ID, session["ce_app_id"].asString)
        // The session id is the Minevel id, an underscore, then a part of its own.
        assertTrue(session["ce_session_id"].asString.startsWith(minevelId + "_"))
    }

    @Test
    fun aSessionWhosePostFailsStaysCountedAndTheSyncAlarmPostsIt() {
        // Sets the aggregation to 600 in the served config, which the alarm bounds below read as
        // 600_000 ms.
        val server = PushTestSupport.start(app) { server ->
            server.remoteConfig.config(MarketingTestSupport.APP_ID).getAsJsonObject("analytics")
                .getAsJsonObject("airis").addProperty("aggregation", 600)
        }
        server.analytics.available = false
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

        // Taken before the activity starts, so the alarm's time can be bounded from both sides.
        val before = System.currentTimeMillis()
        Robolectric.buildActivity(Activity::class.java).setup()

        // The failed post leaves the session counted and sets the sync alarm one aggregation later.
        MarketingTestSupport.idleUntil { alarms.scheduledAlarms.isNotEmpty() }
        val alarm = alarms.scheduledAlarms.single()
        // The trigger lies between before + 600 s and now + 600 s, with the 600 from the config
        // read as seconds.
        assertTrue(alarm.triggerAtTime >= before + 600_000 && alarm.triggerAtTime <= System.currentTimeMillis() + 600_000)
        // Nothing has reached the server yet.
        assertEquals(0, server.analytics.sessions())

        server.analytics.available = true
        // Fires the alarm's PendingIntent by hand, as AlarmManager would at the trigger time.
        alarm.operation!!.send()
        MarketingTestSupport.idleUntil { server.analytics.sessions() == 1 }
    }
}
