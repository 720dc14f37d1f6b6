/*
 * Replaces Play services availability and the geofencing client with Robolectric shadows backed by
 * one shared map. PlayServices always reports SUCCESS, and Location always returns the single
 * Client object, which writes added geofences into geofences by request id and clears or removes
 * entries on the remove calls. allow resets the map and sets up permissions and location, so tests
 * call it before starting the SDK. Every access to geofences locks the map, since the SDK and the
 * test threads both touch it.
 */
package com.minevel.push

import android.Manifest
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.location.LocationManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the device's location host: Google Play services present (GoogleApiAvailability)
 * and its geofencing API (LocationServices' GeofencingClient), which keeps the geofences the SDK
 * registers. Tests that use it run with
 * `@Config(shadows = [LocationHost.PlayServices::class, LocationHost.Location::class],
 * instrumentedPackages = ["com.google.android.gms.common", "com.google.android.gms.location"])`.
 */
object LocationHost {

    /** The geofences registered now, by request id. */
    val geofences = linkedMapOf<String, Geofence>()

    /** A device without geofences, location on, the fine and background location permissions granted. */
    fun allow(app: Application) {
        // The object lives for the whole JVM, so fences left by an earlier test are cleared here.
        synchronized(geofences) { geofences.clear() }
        // Fine and background location are separate runtime permissions; both are granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
    }

    @Implements(GoogleApiAvailability::class)
    class PlayServices {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
    }

    @Implements(LocationServices::class)
    class Location {
        companion object {
            @JvmStatic
            @Implementation
            fun getGeofencingClient(context: Context): GeofencingClient = Client
        }
    }

    /**
     * One object, so every caller shares the same map.
     */
    private object Client : GeofencingClient {
        override fun addGeofences(request: GeofencingRequest, intent: PendingIntent): Task<Void> {
            // A linked map keyed by request id: adding an id again replaces its fence and keeps
            // its first position.
            synchronized(geofences) { request.geofences.forEach { geofences[it.requestId] = it } }
            // Already-completed tasks, so listeners see success without waiting.
            return Tasks.forResult(null)
        }

        /**
         * The PendingIntent is not looked at: every geofence is removed.
         */
        override fun removeGeofences(intent: PendingIntent): Task<Void> {
            synchronized(geofences) { geofences.clear() }
            return Tasks.forResult(null)
        }

        override fun removeGeofences(ids: List<String>): Task<Void> {
            // Ids that are not registered are ignored.
            synchronized(geofences) { ids.forEach { geofences.remove(it) } }
            return Tasks.forResult(null)
        }

        override fun getApiKey(): ApiKey<Api.ApiOptions.NoOptions> = throw UnsupportedOperationException()
    }
}
