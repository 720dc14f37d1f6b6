/*
 * Checks that a silent push naming events schedules the silent-push job, and that running the job
 * sends one request to the user server with in-app and geofencing flags. The test shadows record
 * scheduled jobs and replace Play services location. Each test builds the push through silentPush,
 * runs the job by its id, then polls the server's recorded requests. Geofence registration is read
 * from LocationHost's map while holding its lock.
 */
package com.minevel.push

import android.app.Application
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * O4: a silent push names what changed on the user server (in-apps, geofences); the SDK schedules
 * SilentPushEventJobService (job 73635610), whose run fetches the user server asking for those parts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [PushTestSupport.RecordingJobScheduler::class, LocationHost.PlayServices::class, LocationHost.Location::class],
    instrumentedPackages = ["com.google.android.gms.common", "com.google.android.gms.location"],
)
class SilentPushTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Each event name becomes an {"event": name} object in a JSON array string, so silentPush("a",
     * "b") sends [{"event":"a"},{"event":"b"}] and no names send []. The test asserts on whatever
     * PushTestSupport.push returns.
     */
    private fun silentPush(vararg events: String) = PushTestSupport.push(app, mapOf("source" to "minevel", "type" to "silent",
        "events" to events.fold(JSONArray()) { array, event -> array.put(JSONObject().put("event", event)) }.toString()))

    @Test
    fun aSilentPushHasTheJobFetchTheInAppsAndGeofencesItNames() {
        // Location is allowed before the push. The second test leaves this out and expects
        // geofencing "0" instead of "1".
        LocationHost.allow(app)
        val server = PushTestSupport.start(app)
        server.userServer.addGeofence("shop-1", 35.6812, 139.7671, 150.0)

        assertTrue(silentPush("update_inapps", "update_geofences"))
        PushTestSupport.runJob(app, 73635610)

        // The job waits 5 to 10 s before it fetches.
        MarketingTestSupport.idleUntil(15) { server.userServer.requests().isNotEmpty() }
        val request = server.userServer.requests().single()
        assertEquals("1", request["inapp"])
        assertEquals("1", request["geofencing"])
        // The keys are copied under the lock the map's writers use. The check passes only when the
        // one geofence the server holds is registered.
        MarketingTestSupport.idleUntil(5) { synchronized(LocationHost.geofences) { LocationHost.geofences.keys.toList() } == listOf("shop-1") }
    }

    @Test
    fun geofencesAreAskedOnlyWhenTheDeviceCanUseThemAndAPushWithoutEventsSchedulesNothing() {
        // No location permission: the device can't use geofences.
        val server = PushTestSupport.start(app)

        assertTrue(silentPush())
        // An empty events list must leave no job pending, so pendingJob returns null.
        assertNull(PushTestSupport.pendingJob(app, 73635610))

        // The events come in the other order than in the first test, with the same flags expected
        // for in-apps.
        silentPush("update_geofences", "update_inapps")
        PushTestSupport.runJob(app, 73635610)

        MarketingTestSupport.idleUntil(15) { server.userServer.requests().isNotEmpty() }
        val request = server.userServer.requests().single()
        assertEquals("1", request["inapp"])
        assertEquals("0", request["geofencing"])
    }
}
