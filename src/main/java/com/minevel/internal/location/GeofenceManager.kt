/*
 * A process-wide singleton. bindGeofenceService sets the client and PendingIntent once, and
 * updateGeofences reads them. Both methods synchronize on the object, so a bind and an update
 * cannot interleave. An update parses the list and skips entries that fail. It then removes every
 * geofence registered with the shared intent, and only after that removal completes does it add
 * the parsed set.
 */
package com.minevel.internal.location

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.minevel.aiqua.sdk.location.LocationFetcher
import com.minevel.common.MinevelLogger.Loggers
import org.json.JSONObject

/**
 * Keeps the device's geofences equal to the "geofences" list of the user server's answer
 * ([{"id", "latitude", "longitude", "radius" (m)}]) through Play services. bindGeofenceService,
 * at process start, connects only when Google Play services are available; otherwise geofencing
 * stays off and updates are only logged. An answer without the list leaves the geofences as they
 * are. Transitions are broadcast to the app's package under ACTION_GEOFENCE_TRANSITION.
 */
object GeofenceManager {
    private const val ACTION_GEOFENCE_TRANSITION = "com.minevel.internal.location.GEOFENCE_TRANSITION"

    /**
     * Both stay null when Play services are unavailable, which is how updateGeofences knows
     * geofencing is off.
     */
    private var client: GeofencingClient? = null
    private var transitionIntent: PendingIntent? = null

    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun getSharedInstance() = this

    @Synchronized
    fun bindGeofenceService(context: Context) {
        // A second bind does nothing, so the intent keeps the package of the first context.
        if (client != null) return
        if (!LocationFetcher(context).isProviderAvailable) {
            Loggers.d("Google Play services not available, geofencing off")
            return
        }
        // From S on, a geofencing PendingIntent must be mutable so that Play services can add the
        // transition details to the broadcast.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        transitionIntent = PendingIntent.getBroadcast(
            context, 0, Intent(ACTION_GEOFENCE_TRANSITION).setPackage(context.packageName), flags
        )
        client = LocationServices.getGeofencingClient(context.applicationContext)
    }

    @SuppressLint("MissingPermission")
    @Synchronized
    fun updateGeofences(json: JSONObject) {
        // A missing key returns before anything happens, while an empty array clears all
        // geofences.
        val list = json.optJSONArray("geofences") ?: return
        // Read into locals so the completion listener keeps using the same client and intent.
        val client = client
        val intent = transitionIntent
        if (client == null || intent == null) {
            Loggers.d("geofencing off, %d geofences not set", list.length())
            return
        }
        // An entry missing a key, or with a coordinate that is not a number, is logged and
        // skipped; the other entries are still set.
        val geofences = (0 until list.length()).mapNotNull { i ->
            try {
                val item = list.getJSONObject(i)
                Geofence.Builder()
                    .setRequestId(item.getString("id"))
                    .setCircularRegion(item.getDouble("latitude"), item.getDouble("longitude"), item.getDouble("radius").toFloat())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build()
            } catch (e: Exception) {
                Loggers.e(e, "invalid geofence at %d", i)
                null
            }
        }
        // The new list replaces the old one, whether or not the removal succeeded.
        client.removeGeofences(intent).addOnCompleteListener {
            // When no entry parsed, nothing is added, which leaves the device with no geofences.
            if (geofences.isEmpty()) return@addOnCompleteListener
            // A missing location permission can surface here as a SecurityException; failures
            // after the request starts arrive through the failure listener.
            try {
                client.addGeofences(GeofencingRequest.Builder().addGeofences(geofences).build(), intent)
                    .addOnSuccessListener { Loggers.d("%d geofences set", geofences.size) }
                    .addOnFailureListener { Loggers.e(it, "setting geofences failed") }
            } catch (e: SecurityException) {
                Loggers.e(e, "no location permission for geofences")
            }
        }
    }
}
