/*
 * A stateless object of @JvmStatic getters that Java callers use directly. Each getter reads one
 * source (ConnectivityManager, the Play services advertising id, PackageManager, StatFs,
 * UsageStatsManager or a LocationSource) and turns it into a string or a small JSONObject. The
 * getters are independent and can be called in any order. Failures are caught and logged at debug
 * level. getSubType, getSubVersion and getLocation only forward to getSdkSubType, getSdkSubVersion
 * and getLocationDetails.
 */
package com.minevel.aiqua.sdk

import android.app.usage.UsageStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.minevel.aiqua.sdk.location.LocationSource
import com.minevel.common.MinevelLogger
import com.minevel.internal.MinevelManager
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

/**
 * Device, app and environment facts sent with the user details. Each getter gives null (or "" for
 * the strings that callers check for emptiness) when the fact can't be read.
 */
object DeviceInfo {
    /**
     * "WIFI", "2g", "3g", "4g" or "unknown" for another connection; null when not connected.
     */
    @JvmStatic
    fun getNetworkType(context: Context): String? = try {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        // Order matters: the disconnected case is tested first, then Wi-Fi, so only a connected
        // mobile network reaches the subtype grading.
        when {
            info == null || !info.isConnected -> null
            info.type == ConnectivityManager.TYPE_WIFI -> "WIFI"
            // Any connected type other than Wi-Fi and mobile, such as ethernet, reports "unknown".
            info.type != ConnectivityManager.TYPE_MOBILE -> "unknown"
            else -> when (info.subtype) {
                // Mobile is graded by subtype. EDGE gives "2g", HSPAP "3g" and LTE "4g"; any
                // subtype not listed, such as NR, gives "unknown".
                TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN -> "2g"
                TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD,
                TelephonyManager.NETWORK_TYPE_HSPAP -> "3g"
                TelephonyManager.NETWORK_TYPE_LTE -> "4g"
                else -> "unknown"
            }
        }
    } catch (t: Throwable) {
        MinevelLogger.d(t, "get network type failed")
        null
    }

    /**
     * {"aid"}; null when the id is unavailable or the user limits ad tracking. Blocks: call it off
     * the main thread.
     */
    @JvmStatic
    fun getAdvInfo(context: Context): JSONObject? = try {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        // A user who limits ad tracking yields null even when an id exists, so the id is never
        // sent in that case.
        if (info.isLimitAdTrackingEnabled || info.id.isNullOrEmpty()) null else JSONObject().put("aid", info.id)
    } catch (t: Throwable) {
        MinevelLogger.d(t, "get advertising info failed")
        null
    }

    /**
     * Built only from Build fields, so unlike most getters here it returns a non-null object.
     */
    @JvmStatic
    fun getDeviceInfo(context: Context): JSONObject = JSONObject()
        .put("make", Build.MANUFACTURER)
        .put("model", Build.MODEL)
        .put("os", "android")
        .put("osVersion", Build.VERSION.RELEASE)
        .put("apiLevel", Build.VERSION.SDK_INT)

    @JvmStatic
    fun getAppInfo(context: Context): JSONObject? = try {
        // Flag 0 asks for no extra package data; a NameNotFoundException is caught below.
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        JSONObject()
            .put("packageName", context.packageName)
            .put("versionName", info.versionName)
            .put("versionCode", if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong())
    } catch (t: Throwable) {
        MinevelLogger.d(t, "get app info failed")
        null
    }

    @JvmStatic
    fun getScreenSize(context: Context): JSONObject = context.resources.displayMetrics.let {
        // Pixel sizes of the current display metrics; density is widened to Double for JSONObject.
        JSONObject().put("width", it.widthPixels).put("height", it.heightPixels).put("density", it.density.toDouble())
    }

    /** Bytes of the data partition. */
    @JvmStatic
    fun getStorageInfo(): JSONObject? = try {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Both factors are Long, so e.g. 15,000,000 blocks × 4,096 bytes = 61,440,000,000 fits
        // without overflow. "free" counts only the bytes available to apps.
        JSONObject().put("total", stat.blockCountLong * stat.blockSizeLong).put("free", stat.availableBytes)
    } catch (t: Throwable) {
        MinevelLogger.d(t, "get storage info failed")
        null
    }

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language

    @JvmStatic
    fun getTimezone(): String = TimeZone.getDefault().id

    /**
     * The type of the SDK that wraps this one (manifest meta-data com.minevel.internal.sub_sdk_type,
     * which replaces MinevelManager's "android"); "" when there is none.
     */
    @JvmStatic
    fun getSdkSubType(): String = if (MinevelManager.sdkType == "android") "" else MinevelManager.sdkType

    /**
     * Pairs with getSdkSubType: the version is given only when a wrapping SDK has set its type,
     * else "".
     */
    @JvmStatic
    fun getSdkSubVersion(): String = if (MinevelManager.sdkType == "android") "" else MinevelManager.sdkVersion

    @JvmStatic
    fun getSubType(): String = getSdkSubType()

    @JvmStatic
    fun getSubVersion(): String = getSdkSubVersion()

    /** The app's standby bucket name; "" before API 28 or when unknown. */
    @JvmStatic
    fun getAppStandbyBucket(context: Context): String {
        // appStandbyBucket exists from API 28 on.
        if (Build.VERSION.SDK_INT < 28) return ""
        // A missing service gives "", like an unknown bucket.
        val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager ?: return ""
        // Any value not listed maps to "".
        return when (usm.appStandbyBucket) {
            UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "active"
            UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "working_set"
            UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "frequent"
            UsageStatsManager.STANDBY_BUCKET_RARE -> "rare"
            UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> "restricted"
            else -> ""
        }
    }

    /**
     * {"lat", "lng", "accuracy", "time"} of the last known location; null unless collect is true,
     * location is on and permitted, and a location is known.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun getLocationDetails(source: LocationSource, collect: Boolean): JSONObject? {
        // The checks run in order: the caller's collect flag, then the permission, then whether
        // location is on. Any false returns before a location is read.
        if (!collect || !source.isPermissionGranted || !source.isEnabled) return null
        // A GPS fix wins over a network fix whatever their ages, since no times are compared.
        val location = source.lastGpsLocation ?: source.lastNetworkLocation ?: return null
        return JSONObject()
            .put("lat", location.latitude)
            .put("lng", location.longitude)
            .put("accuracy", location.accuracy.toDouble())
            .put("time", location.time)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun getLocation(source: LocationSource, collect: Boolean): JSONObject? = getLocationDetails(source, collect)
}
