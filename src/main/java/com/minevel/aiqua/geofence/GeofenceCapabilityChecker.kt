/*
 * Works out in one call whether the device and app can geofence right now, and persists that
 * answer. Each call checks everything again and overwrites the stored flag.
 */
package com.minevel.aiqua.geofence

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.minevel.aiqua.sdk.location.LocationFetcher
import com.minevel.aiqua.sdk.repo.PreferenceStore

/**
 * Geofencing needs the fine location permission (and, from Android 10, the background one),
 * location turned on and Google Play services. The result is also stored as
 * aiq_geofencing_capable, so a caller can compare it with the value stored before.
 */
class GeofenceCapabilityChecker(private val context: Context, private val locationFetcher: LocationFetcher) {

    fun updateGeofenceCapability(): Boolean {
        // The checks short-circuit from left to right, so a denied fine permission skips the rest.
        // Below Android 10 (API 29) the background permission is not asked for: there, fine
        // permission, location on and a provider give true.
        val capable = isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) &&
            locationFetcher.isEnabled && locationFetcher.isProviderAvailable
        // Written on every call, even when the value is unchanged, through a new PreferenceStore
        // each time.
        PreferenceStore(context).isAiqGeofencingCapable = capable
        return capable
    }

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
