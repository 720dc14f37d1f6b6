/*
 * Reads whether location is switched on and builds the intent that opens this app's system
 * settings page. Both need only a Context and keep no state. The intent carries a package URI made
 * from the context's package name, so it opens the details page of the app that context belongs
 * to.
 */
package jp.co.sydato.crm.adk.util

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import androidx.core.location.LocationManagerCompat

object LocationSettingsUtil {

    /** Whether the device's location setting is on. */
    fun isLocationEnabled(context: Context): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /** Opens this app's page of the system settings, where its permissions are granted. */
    fun createAppSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
}
