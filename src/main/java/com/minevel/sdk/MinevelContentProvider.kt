/*
 * Android creates this content provider when the app process starts, and its onCreate uses that
 * moment to set up logging, SDK type and version info, preference recovery, the Firebase push
 * handler, push, geofencing and the inbox. The order matters: the FCM handler is placed in
 * PushHandler.pushHandlers before MinevelManager.instance.createPush runs. Every data method is a
 * stub, so the provider serves no content.
 */
package com.minevel.sdk

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import com.minevel.common.push.PushHandler
import com.minevel.common.security.SecurityUtil
import com.minevel.internal.MinevelManager
import com.minevel.internal.location.GeofenceManager
import com.minevel.internal.push.fcm.FcmPushHandler
import com.minevel.internal.util.PreferenceRecovery
import com.syleza.sdk.AiqInbox

class MinevelContentProvider: ContentProvider() {

    // Runs at process start: sets up logging, push handling, location and inbox before the app uses the SDK
    override fun onCreate(): Boolean {
        // If there is no application context, let is skipped and onCreate returns false; otherwise
        // the result is true only when the last call in the block yields a non-null value.
        return context?.applicationContext?.let { context ->
            Log.d("Minevel", "Create Minevel ContentProvider")
            MinevelLogger.Loggers.setLogger(MinevelLogger.Loggers.getDefaultLogger(context, false))
            // Runs before any push, geofence or inbox setup below, so those steps see any sub-SDK
            // info that has already been applied.
            updateSubSdkInfoIfNecessary(context)
            SecurityUtil.preferenceRecoverUtil = PreferenceRecovery()
            PushHandler.pushHandlers[PushHandler.PushService.Firebase] = FcmPushHandler().apply { initialize(context) }
            MinevelManager.instance.createPush(context)
            GeofenceManager.getSharedInstance().bindGeofenceService(context)
            AiqInbox.initialize(context)
        } != null
    }

    /**
     * query, update, delete, insert and getType return null or 0, because no data is kept behind
     * this provider.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * Both manifest values must be non-empty before they replace the SDK info; for example, a type
     * with no version only logs the current sdkType and sdkVersion and changes nothing.
     */
    private fun updateSubSdkInfoIfNecessary(context: Context) {
        val info = MinevelUtil.getApplicationInfoWithMeta(context)
        val subSdkType = MinevelUtil.getManifestMetadata("com.minevel.internal.sub_sdk_type", null, info)
        val subSdkVersion = MinevelUtil.getManifestMetadata("com.minevel.internal.sub_sdk_version", null, info)
        if (!subSdkType.isNullOrEmpty() && !subSdkVersion.isNullOrEmpty()) {
            MinevelLogger.Loggers.d("Sub SDK info: %s, %s", subSdkType, subSdkVersion)
            MinevelManager.setSdkInfo(subSdkType, subSdkVersion)
        } else {
            MinevelLogger.Loggers.d("SDK info: %s, %s", MinevelManager.sdkType, MinevelManager.sdkVersion)
        }
    }
}
