/*
 * Persists SDK settings, remote configuration blocks, endpoints, counters and crash payloads
 * through SdkUtil preference calls, mapping each property to one string key. Nothing is cached:
 * every getter reads the stored value again and every setter writes it straight away, so two
 * instances built on the same context see the same data. Configuration objects are stored as the
 * text of their toJson result and read back through their parse function. Scalar properties use
 * typed reads with a fixed default for a missing key.
 */
package com.minevel.aiqua.sdk.repo

import android.content.Context
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.aiqua.sdk.remoteconfig.AiDealConfig
import com.minevel.aiqua.sdk.remoteconfig.Analytics
import com.minevel.aiqua.sdk.remoteconfig.DataCollector
import com.minevel.aiqua.sdk.remoteconfig.EventStorage
import com.minevel.aiqua.sdk.remoteconfig.RecommendationConfig
import com.minevel.aiqua.sdk.remoteconfig.RmnConfig
import org.json.JSONObject

/**
 * Holds only the Context, and every preference read and write passes that context to SdkUtil.
 */
internal class PreferenceStore(private val context: Context) {
    internal companion object
    internal var aidealConfig: AiDealConfig?
        get() {
            // A missing key yields null without calling parse; otherwise the stored text goes to
            // AiDealConfig.parse.
            return SdkUtil.getStringPreference(context, "aideal_config", null)?.let {
                AiDealConfig.parse(it)
            }
        }
        set(value) {
            SdkUtil.setStringPreference("aideal_config", value?.toJson().toString(), context)
        }

    /**
     * The setter of firstLaunchInAppMatched is private, so outside callers can only move the flag
     * to true through this method, never back to false.
     */
    fun markFirstLaunchInAppMatched() {
        firstLaunchInAppMatched = true
    }

    fun clear() {
        SdkUtil.clearPreferences(context)
    }

    var firstLaunchInAppMatched: Boolean
        /**
         * Gives Java callers the getter name isFirstLaunchInAppMatched instead of the default
         * getFirstLaunchInAppMatched.
         */
        @JvmName("isFirstLaunchInAppMatched")
        get() = SdkUtil.getBooleanPreference(
            context,
            "firstLaunchInAppMatched",
            false,
        )
        private set(value) {
            SdkUtil.setBooleanPreference("firstLaunchInAppMatched", value, context)
        }

    var recommendationConfig: RecommendationConfig?
        get() {
            return SdkUtil.getStringPreference(context, "recommendation_config", null)?.let {
                RecommendationConfig.parse(it)
            }
        }
        set(value) = SdkUtil.setStringPreference(
            "recommendation_config",
            value?.toJson()?.toString(),
            context,
        )

    var dataCollector: DataCollector
        get() {
            // Unlike the other config properties this one never returns null: a missing key gives
            // a default-constructed DataCollector.
            return SdkUtil.getStringPreference(context, "data_collector", null)?.let {
                DataCollector.parse(it)
            } ?: DataCollector()
        }
        set(value) = SdkUtil.setStringPreference(
            "data_collector",
            value.toJson().toString(),
            context,
        )

    var eventStorage: EventStorage?
        get() {
            return SdkUtil.getStringPreference(context, "event_storage", null)?.let {
                EventStorage.parse(it)
            }
        }
        set(value) = SdkUtil.setStringPreference(
            "event_storage",
            value?.toJson()?.toString(),
            context,
        )

    var analytics: Analytics?
        get() {
            return SdkUtil.getStringPreference(context, "analytics")?.let {
                Analytics.parse(it)
            }
        }
        set(value) = SdkUtil.setStringPreference(
            "analytics",
            value?.toJson().toString(),
            context,
        )

    var airisCrashCount: Int
        get() = SdkUtil.getIntPreference(context, "airis_crash_count", 0)
        set(value) = SdkUtil.setIntPreference("airis_crash_count", value, context)

    /**
     * Stored text that does not parse as a JSON object is caught by runCatching and read as null
     * instead of throwing.
     */
    var airisUncaughtException: JSONObject?
        get() = SdkUtil.getStringPreference(context, "airis_uncaught_exception")
            ?.let { kotlin.runCatching { JSONObject(it) }.getOrNull() }
        set(value) = SdkUtil.setStringPreference(
            "airis_uncaught_exception",
            value?.toString(),
            context,
        )

    /**
     * Handled the same way as airisUncaughtException, but under its own key so the two payloads
     * stay apart.
     */
    var rollbarUncaughtException: JSONObject?
        get() = SdkUtil.getStringPreference(context, "rollbar_uncaught_exception")
            ?.let { kotlin.runCatching { JSONObject(it) }.getOrNull() }
        set(value) = SdkUtil.setStringPreference(
            "rollbar_uncaught_exception",
            value?.toString(),
            context,
        )

    /**
     * Defaults to true, so a device with nothing stored reads true until false is written.
     */
    var isFal: Boolean
        get() = SdkUtil.getBooleanPreference(context, "fal", true)
        set(value) = SdkUtil.setBooleanPreference("fal", value, context)

    var isInstallReferrerUpdated: Boolean
        get() = SdkUtil.getBooleanPreference(context, "install_referrer_updated", false)
        set(isInstallReferrerUpdated) = SdkUtil.setBooleanPreference(
            "install_referrer_updated",
            isInstallReferrerUpdated,
            context,
        )

    /**
     * Defaults to the text of an empty JSON object, so a caller that parses it gets an empty
     * object when nothing is stored.
     */
    var profileAsString: String
        get() = SdkUtil.getStringPreference(context, "profileAsString", "{}")
        set(value) = SdkUtil.setStringPreference("profileAsString", value, context)

    /**
     * Reads null when unset, and the setter passes its value to SdkUtil unchanged, including null.
     */
    var recommendationEndpoint: String?
        get() = SdkUtil.getStringPreference(context, "recommendation_endpoint", null)
        set(value) = SdkUtil.setStringPreference("recommendation_endpoint", value, context)

    var creativeStudioEndpoint: String?
        get() = SdkUtil.getStringPreference(context, "creative_studio_endpoint", null)
        set(value) = SdkUtil.setStringPreference("creative_studio_endpoint", value, context)

    var dbackEndpoint: String?
        get() = SdkUtil.getStringPreference(context, "dback_endpoint", null)
        set(value) = SdkUtil.setStringPreference("dback_endpoint", value, context)

    var personalizationEndpoint: String?
        get() = SdkUtil.getStringPreference(context, "personalization_endpoint", null)
        set(value) = SdkUtil.setStringPreference("personalization_endpoint", value, context)

    var userEndpoint: String?
        get() = SdkUtil.getStringPreference(context, "user_endpoint", null)
        set(value) = SdkUtil.setStringPreference("user_endpoint", value, context)

    var userDetailsAsString: String
        get() = SdkUtil.getStringPreference(context, "userDetailsAsString", "{}")
        set(value) = SdkUtil.setStringPreference("userDetailsAsString", value, context)

    /**
     * Stored under the key errors, so changing that key would drop counts already saved on
     * devices.
     */
    var uploadRetryCount: Long
        get() = SdkUtil.getLongPreference(context, "errors", 0)
        set(uploadRetryCount) = SdkUtil.setLongPreference("errors", uploadRetryCount, context)

    /**
     * Reads zero when nothing is stored, so an unset time and a stored zero look the same.
     */
    var appLaunchedTime: Long
        get() = SdkUtil.getLongPreference(context, "app_launched_time", 0)
        set(appLaunchedTime) = SdkUtil.setLongPreference(
            "app_launched_time",
            appLaunchedTime,
            context,
        )

    var userIdCreateTime: Long
        get() = SdkUtil.getLongPreference(context, "userIdCreateTime", 0)
        set(userIdCreateTime) = SdkUtil.setLongPreference(
            "userIdCreateTime",
            userIdCreateTime,
            context,
        )

    /**
     * Read-only here, since this class has no setter for appId; an absent key yields an empty
     * string.
     */
    val appId: String
        get() = SdkUtil.getStringPreference(context, "appId", "")

    /**
     * Returns the raw text stored under campaignIdentifier without parsing it, or an empty string
     * when the key is absent.
     */
    val campaignHistory: String
        get() = SdkUtil.getStringPreference(context, "campaignIdentifier", "")

    var rmnConfig: RmnConfig?
        get() {
            return SdkUtil.getStringPreference(context, "rmn_config", null)?.let {
                RmnConfig.parse(it)
            }
        }
        set(value) = SdkUtil.setStringPreference("rmn_config", value?.toJson().toString(), context)

    var firstExitPush: String
        get() = SdkUtil.getStringPreference(context, "fep", "")
        set(value) = SdkUtil.setStringPreference("fep", value, context)

    var isAiqGeofencingCapable: Boolean
        get() = SdkUtil.getBooleanPreference(context, "aiq_geofencing_capable", false)
        set(value) = SdkUtil.setBooleanPreference("aiq_geofencing_capable", value, context)

    /**
     * Falls back to 50 records when no limit has been written.
     */
    var inboxRecordLimit: Int
        get() = SdkUtil.getIntPreference(context, "inbox_record_limit", 50)
        set(value) = SdkUtil.setIntPreference("inbox_record_limit", value, context)
}
