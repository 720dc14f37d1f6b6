/*
 * Lists checks on location permission, provider availability and GPS, network and passive status,
 * plus the last known GPS and network fixes.
 */
package com.minevel.aiqua.sdk.location;

import android.location.Location;

public interface LocationSource {
    boolean isEnabled();

    boolean isPermissionGranted();

    boolean isProviderAvailable();

    Location getLastGpsLocation();

    boolean isGpsEnabled();

    boolean isNetworkEnabled();

    boolean isPassiveEnabled();

    Location getLastNetworkLocation();
}
