/*
 * Answers location questions for the SDK through LocationSource. It reads provider state and last
 * known fixes from the platform LocationManager, and checks Google Play services availability.
 * Every call checks for a null manager and catches RuntimeException, so failures come back as
 * false or null.
 */
package com.minevel.aiqua.sdk.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.minevel.common.MinevelLogger;

/**
 * The platform's last known location of each provider. isProviderAvailable tells whether Google
 * Play services, whose location API geofencing uses, can be reached. Nothing here throws: a
 * missing service, provider or permission gives false or null.
 */
public class LocationFetcher implements LocationSource {
    private final Context context;
    private final LocationManager locationManager;

    public LocationFetcher(Context context) {
        // Holding the application context keeps the fetcher from keeping an activity alive.
        this.context = context.getApplicationContext();
        // getSystemService may return null, which every method below checks.
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean isEnabled() {
        // The device-wide location switch, read through LocationManagerCompat.
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * Fine or coarse location; the GPS provider needs fine.
     */
    @Override
    public boolean isPermissionGranted() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public boolean isProviderAvailable() {
        try {
            // Any result other than SUCCESS, such as services missing, updating or disabled, gives
            // false.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (RuntimeException e) {
            // e.g. no com.google.android.gms.version meta-data in the manifest
            MinevelLogger.d(e, "Google Play services check failed");
            return false;
        }
    }

    @Override
    public Location getLastGpsLocation() {
        // Null when there is no permission, no manager, no fix or an error.
        return getLastLocation(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean isGpsEnabled() {
        return isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean isNetworkEnabled() {
        return isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public boolean isPassiveEnabled() {
        return isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
    }

    @Override
    public Location getLastNetworkLocation() {
        return getLastLocation(LocationManager.NETWORK_PROVIDER);
    }

    private boolean isGranted(String permission) {
        // A runtime check of one permission against the application context.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isProviderEnabled(String provider) {
        try {
            // Provider on/off state only; this needs no location permission.
            return locationManager != null && locationManager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            MinevelLogger.d(e, "provider check failed: %s", provider);
            return false;
        }
    }

    /**
     * Lint cannot see the isPermissionGranted check below, so the warning is suppressed here.
     */
    @SuppressLint("MissingPermission")
    private Location getLastLocation(String provider) {
        // Without any location permission, the lookup is skipped and returns null.
        if (locationManager == null || !isPermissionGranted()) {
            return null;
        }
        try {
            // Returns the provider's cached fix without asking for a new one; this may be null.
            return locationManager.getLastKnownLocation(provider);
        } catch (RuntimeException e) {
            // SecurityException for GPS with only coarse location, IllegalArgumentException for
            // a provider the device lacks
            MinevelLogger.d(e, "last location failed: %s", provider);
            return null;
        }
    }
}
