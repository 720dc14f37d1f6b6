/*
 * Checks that the user server's geofences reach the geofencing client once location can be used.
 * LocationHost.allow grants the location permissions and turns location on, the SDK starts with
 * geofences queued on the user server, and setting up an activity brings the app forward.
 * registered() then reads back what the client received as request id, latitude, longitude and
 * radius. The second test clears them, takes the user server down and sends a silent push asking
 * for geofences again, expecting the earlier answer to be registered.
 */
package com.minevel.push

import android.app.Activity
import android.app.Application
import com.minevel.MarketingTestSupport
import com.minevel.PushTestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * O15: once the device can use geofences (location on and allowed, Play services), the user
 * server's geofence list is registered with the location host through GeofenceManager.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = Application::class,
    shadows = [PushTestSupport.RecordingJobScheduler::class, LocationHost.PlayServices::class, LocationHost.Location::class],
    instrumentedPackages = ["com.google.android.gms.common", "com.google.android.gms.location"],
)
class GeofenceTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Locks the shared map because registration can come from another thread; radius is a Float on
     * Geofence and is widened to Double to compare with the server values.
     */
    private fun registered() = synchronized(LocationHost.geofences) {
        LocationHost.geofences.values.map { listOf(it.requestId, it.latitude, it.longitude, it.radius.toDouble()) }
    }

    @Test
    fun whenTheAppComesForwardTheUserServersGeofencesAreRegistered() {
        // Comes before start, so location is usable from the SDK's first check.
        LocationHost.allow(app)
        val server = PushTestSupport.start(app) { server ->
            server.userServer.addGeofence("shop-1", 35.6812, 139.7671, 150.0)
            server.userServer.addGeofence("shop-2", 34.7025, 135.4959, 300.0)
        }

        Robolectric.buildActivity(Activity::class.java).setup()

        MarketingTestSupport.idleUntil(5) { registered().size == 2 }
        assertEquals(listOf(listOf("shop-1", 35.6812, 139.7671, 150.0), listOf("shop-2", 34.7025, 135.4959, 300.0)), registered())
        // The last user-server request carries geofencing=1.
        assertEquals("1", server.userServer.requests().last()["geofencing"])
    }

    @Test
    fun whileTheUserServerIsDownItsLastAnswerIsUsed() {
        LocationHost.allow(app)
        val server = PushTestSupport.start(app) { server -> server.userServer.addGeofence("shop-1", 35.6812, 139.7671, 150.0) }
        Robolectric.buildActivity(Activity::class.java).setup()
        MarketingTestSupport.idleUntil(5) { registered().isNotEmpty() }

        // The device drops its geofences (a restart) while the user server is down; a silent push
        // asks for the geofences again.
        synchronized(LocationHost.geofences) { LocationHost.geofences.clear() }
        server.userServer.available = false
        // The request count before the push, so the wait below sees a new request to the downed
        // server.
        val asked = server.userServer.requests().size
        PushTestSupport.push(app, mapOf("source" to "minevel", "type" to "silent", "events" to """[{"event":"update_geofences"}]"""))
        // Runs the job the silent push scheduled, by its job id.
        PushTestSupport.runJob(app, 73635610)

        MarketingTestSupport.idleUntil(15) { server.userServer.requests().size > asked }
        // shop-1 is registered again from the answer the server gave while it was up.
        MarketingTestSupport.idleUntil(5) { registered().map { it[0] } == listOf("shop-1") }
    }
}
