/*
 * Turns incoming deep link URIs into tracking data. handleDeepLink rewrites campaign parameters
 * with addUtmParameters and addAsiParameter, logs an aiq_deep_link_redirected event and, when an
 * attribution window is set, stores a timestamped record. Records are kept as a string set of JSON
 * in the deep_link shared preferences. loadRecords drops records older than the window, and
 * saveRecords merges the rest, newest first, into an in-memory attribution object with an expiry
 * time. getAttribution serves that object until it expires and then reloads it; recordAppLaunch
 * must run at each launch so that events carry the previous launch time.
 */
package com.minevel.internal.data

import android.content.Context
import android.net.Uri
import com.minevel.aiqua.sdk.EventKeys
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.common.MinevelLogger
import com.minevel.sdk.Minevel
import org.json.JSONObject

class DeepLinkManager {
    companion object

    /**
     * Merged attribution values, each key taken from the newest record that has it; null when
     * nothing is stored or the window is 0.
     */
    private var attributionCache: JSONObject? = null
    /**
     * Epoch millis of the previous app launch; 0 means it has not been read from PreferenceStore
     * yet, and handleDeepLink then reads it lazily.
     */
    private var lastAppLaunchTime = 0L
    /**
     * Epoch millis after which attributionCache must be rebuilt; 0 marks the cache as invalid.
     */
    private var attributionExpiry: Long = 0L
    fun handleDeepLink(context: Context?, uri: Uri?) {
        if (context == null || uri == null) {
            MinevelLogger.d("handle deep link but invalid: %s, %s", context, uri)
            return
        }
        val prefs = PreferenceStore(context)
        if (lastAppLaunchTime == 0L) {
            lastAppLaunchTime = prefs.appLaunchedTime
        }
        try {
            val currentTime = System.currentTimeMillis()
            val addedUtmUri = addUtmParameters(uri)
            // The asi copy runs on the URI that already carries the derived utm_* values, so the
            // tracked parameters below can include both.
            val newUri = addAsiParameter(addedUtmUri, prefs.dataCollector.asiField)
            MinevelLogger.d("handle deep link: %s -> %s, %s", uri, newUri, prefs.dataCollector.asiField)
            val eventParams = JSONObject()
            // The event records the URI as it was received, while the tracked parameters come from
            // the rewritten newUri.
            eventParams.put("url", uri.toString())
            eventParams.put("last_app_launched_time", lastAppLaunchTime)
            eventParams.put("timestamp", currentTime)
            for (param in EventKeys.DEEP_LINK_TRACK_PARAMS) {
                // A parameter that repeats in the URI, for example with values a and b, is sent as
                // "a,b".
                newUri.getQueryParameters(param)?.let { values ->
                    if (values.isNotEmpty()) {
                        eventParams.put(param, values.joinToString(","))
                    }
                }
            }
            Minevel.logEvent("aiq_deep_link_redirected", eventParams)
            // The lock serializes record writes with loadRecords and getAttribution, which lock
            // the same instance; the nested lock taken inside loadRecords re-enters this one.
            synchronized(this) {
                // A window of 0 disables attribution, so no record is stored.
                if (prefs.dataCollector.deepLinkAttributionWindow > 0) {
                    addRecord(context, newUri, currentTime)
                }
            }
        } catch (t: Throwable) {
            // Any failure, including one from logging the event, is only logged, and no record is
            // added.
            MinevelLogger.d(t, "handle deep link failed: %s", uri)
        }
    }

    /**
     * Reads the stored records that are still inside the window, puts the new one in front and
     * saves with checkRecords true, so the preferences are always rewritten. A URI with no tracked
     * parameters still yields a record, but saveRecords discards it.
     */
    private fun addRecord(context: Context, uri: Uri?, currentTime: Long) {
        val record = DeepLinkRecord.fromUri(context, uri, currentTime)
        // Only a null uri gives null here.
        if (record == null) {
            MinevelLogger.d("add deep link record but invalid uri: %s", uri)
            return
        }
        MinevelLogger.d("start add deep link record: %s", uri)
        try {
            val records = loadRecords(context).toMutableList()
            records.add(0, record)
            saveRecords(context, records, true)
        } catch (t: Throwable) {
            MinevelLogger.d(t, "update deep link records: %s", uri)
        }
        MinevelLogger.d("finish add deep link record: %s", uri)
    }

    /**
     * Sorts the records newest first and walks them. Each attribution key is claimed by the first
     * record that has it, and a record is kept only if it claimed at least one key. Example: a
     * record at t=200 with x=a and one at t=100 with x=b and y=c give the cache {x:a, y:c}, and
     * both are kept; if the t=100 record had only x=b, it would be dropped. Returns the kept
     * records, newest first.
     */
    private fun saveRecords(context: Context, availableRecords: List<DeepLinkRecord>, checkRecords: Boolean): List<DeepLinkRecord> {
        val validRecords: MutableList<DeepLinkRecord> = mutableListOf()
        // parse valid record
        val newCache = JSONObject()
        availableRecords.sortedWith(RecordTimeComparator()).forEach { record ->
            val json = record.toAttributionJson()
            if (json != null) {
                var hasValidData = false
                EventKeys.DEEP_LINK_ATTRIBUTION_PARAMS.forEach { param ->
                    if (json.has(param) && !newCache.has(param)) {
                        newCache.put(param, json.opt(param))
                        hasValidData = true
                    }
                }
                if (hasValidData) {
                    validRecords.add(record)
                }
            }
        }
        // The cache is replaced even when it is empty; the expiry set below then makes the next
        // getAttribution reload.
        this.attributionCache = newCache
        if (validRecords.isEmpty()) {
            // no valid url, set cache to invalid
            attributionExpiry = 0L
        } else {
            // set expiry to first valid url
            val prefs = PreferenceStore(context)
            // The expiry follows the newest kept record: a timestamp of 1,000,000 ms with a 3600 s
            // window gives 1,000,000 + 3,600,000 = 4,600,000 ms.
            attributionExpiry = validRecords.first().timestamp + prefs.dataCollector.deepLinkAttributionWindow * 1000L
        }
        // if no record changed, return
        if (!checkRecords && validRecords.size == availableRecords.size) {
            return validRecords
        }
        MinevelLogger.d("attribution records updated: %s", this.attributionCache)
        // records changed, update to preference
        val sharedPrefs = SdkUtil.getSharedPrefs(context, "deep_link")
        // Saved as a set, so records with identical JSON collapse into one and their order is
        // lost; each save sorts them again.
        val saveRecords = validRecords.map { it.toJson().toString() }.toSet()
        sharedPrefs.edit().putStringSet("deep_link_records", saveRecords).apply()
        return validRecords
    }

    /**
     * Returns the stored records that are still inside the window, newest first, and as a side
     * effect rebuilds attributionCache and attributionExpiry. When some records have expired,
     * storage is rewritten without them.
     */
    fun loadRecords(context: Context): List<DeepLinkRecord> {
        synchronized(this) {
            val attributionWindow = PreferenceStore(context).dataCollector.deepLinkAttributionWindow
            // A window of 0 clears the cache but leaves the stored records untouched.
            if (attributionWindow == 0L) {
                attributionCache = null
                attributionExpiry = 0L
                return emptyList()
            }
            val prefs = SdkUtil.getSharedPrefs(context, "deep_link")
            // Entries that fail to parse are skipped by mapNotNull.
            val records = prefs.getStringSet("deep_link_records", null)?.mapNotNull { json ->
                DeepLinkRecord.fromJsonString(json)
            }

            if (records.isNullOrEmpty()) {
                attributionCache = null
                attributionExpiry = 0L
                return emptyList()
            }

            // Counted after parsing, so unparseable entries alone do not force a rewrite.
            val initCount = records.size
            // check expiry
            val lowerBound = System.currentTimeMillis() - (attributionWindow * 1000L)
            val availableRecords = records.filter { lowerBound > 0L && it.timestamp >= lowerBound }
            return saveRecords(context, availableRecords, initCount != availableRecords.size)
        }
    }

    /**
     * Serves the cached attribution while its expiry is in the future; otherwise loadRecords
     * rebuilds it, which can leave it null when nothing is stored. Returns null whenever the
     * window is 0.
     */
    fun getAttribution(context: Context): JSONObject? = synchronized(this) {
        val attributionWindow = PreferenceStore(context).dataCollector.deepLinkAttributionWindow
        return if (attributionWindow == 0L) {
            null
        } else {
            if ((attributionCache != null) && (attributionExpiry > System.currentTimeMillis())) {
                attributionCache
            } else {
                loadRecords(context)
                attributionCache
            }
        }
    }

    /**
     * Forces the next getAttribution to reload from preferences; the stored records are not
     * touched.
     */
    fun clearCache() {
        MinevelLogger.d("reset attribution cache")
        attributionExpiry = 0L
        attributionCache = null
    }

    /**
     * Derives utm_* parameters from the first source that matches: gclid or gclsrc, then cs, then
     * dl. Values are appended and never replace existing ones, and the original URI is returned
     * when nothing matches. Example: ?gclid=abc becomes
     * ?gclid=abc&utm_source=google&utm_medium=cpc&utm_campaign=abc.
     */
    fun addUtmParameters(uri: Uri): Uri {
        val newUriBuilder = uri.buildUpon()
        val utmSource: MutableCollection<String?>?
        val utmMedium: MutableCollection<String?>
        val gclidValues: MutableCollection<String?>? = uri.getQueryParameters("gclid")
        val gclsrcValues: MutableCollection<String?>? = uri.getQueryParameters("gclsrc")
        // search gclid, gclsrc
        if (!gclidValues.isNullOrEmpty() || !gclsrcValues.isNullOrEmpty()) {
            // When gclid or gclsrc exists, it is treated as from google search
            newUriBuilder.appendQueryParameter("utm_source", "google")
            newUriBuilder.appendQueryParameter("utm_medium", "cpc")
            // Each gclid value becomes a utm_campaign value, and each gclsrc value becomes a
            // utm_source_platform value.
            if (!gclidValues.isNullOrEmpty()) {
                for (p in gclidValues) {
                    newUriBuilder.appendQueryParameter("utm_campaign", p)
                }
            }

            if (!gclsrcValues.isNullOrEmpty()) {
                for (p in gclsrcValues) {
                    newUriBuilder.appendQueryParameter("utm_source_platform", p)
                }
            }

            return newUriBuilder.build()
        }

        // search cs, cm,cn, cc, ck
        utmSource = uri.getQueryParameters("cs")
        // Only cs selects this branch; cm, cn, cc and ck are copied when present and add nothing
        // when absent.
        if (!utmSource.isNullOrEmpty()) {
            for (p in utmSource) {
                newUriBuilder.appendQueryParameter("utm_source", p)
            }

            utmMedium = uri.getQueryParameters("cm")
            for (p in utmMedium) {
                newUriBuilder.appendQueryParameter("utm_medium", p)
            }

            val utmCampaign = uri.getQueryParameters("cn")
            for (p in utmCampaign) {
                newUriBuilder.appendQueryParameter("utm_campaign", p)
            }

            val utmContent = uri.getQueryParameters("cc")
            for (p in utmContent) {
                newUriBuilder.appendQueryParameter("utm_content", p)
            }

            val utmTerm = uri.getQueryParameters("ck")
            for (p in utmTerm) {
                newUriBuilder.appendQueryParameter("utm_term", p)
            }

            return newUriBuilder.build()
        } else {
            // search dl
            val cdl = uri.getQueryParameters("dl")
            if (!cdl.isNullOrEmpty()) {
                // copy the tracking parameters of every document location that has a utm_source
                var isDocumentLocationFlag = false
                // Each dl value is parsed as a URI of its own; only those carrying utm_source
                // contribute, and their UNIVERSAL_ANALYTICS_LINK_TRACK_PARAMS values are appended
                // to the outer URI.
                for (q in cdl) {
                    try {
                        val dlUri = Uri.parse(q)
                        val sourceName = dlUri.getQueryParameters("utm_source")
                        if (sourceName.isNotEmpty()) {
                            isDocumentLocationFlag = true
                            for (key in EventKeys.UNIVERSAL_ANALYTICS_LINK_TRACK_PARAMS) {
                                val subDl = dlUri.getQueryParameters(key)
                                if (!subDl.isNullOrEmpty()) {
                                    for (p in subDl) {
                                        newUriBuilder.appendQueryParameter(key, p)
                                    }
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        // A dl value that fails to parse is logged and skipped, and the remaining
                        // values are still tried.
                        MinevelLogger.d(t, "parse document location failed: %s", q)
                    }
                }
                // If no dl value had utm_source, the URI is returned unchanged even though dl is
                // present.
                if (isDocumentLocationFlag) {
                    return newUriBuilder.build()
                }
            }

            return uri
        }
    }

    /**
     * Copies the values of the configured parameter into asi, unless the name is null or empty,
     * asi is already present or the parameter is absent. Example: the name ref with ?ref=x gives
     * ?ref=x&asi=x.
     */
    fun addAsiParameter(uri: Uri, asiParamName: String?): Uri {
        if (asiParamName.isNullOrEmpty()) {
            return uri
        }
        // check if asi exist
        var values: MutableCollection<String?> = uri.getQueryParameters("asi")
        if (values.isNotEmpty()) {
            return uri
        }
        // check if asiParam is exist
        values = uri.getQueryParameters(asiParamName)
        if (values.isEmpty()) {
            return uri
        }

        val newUriBuilder = uri.buildUpon()

        for (p in values) {
            newUriBuilder.appendQueryParameter("asi", p)
        }
        return newUriBuilder.build()
    }

    /**
     * Moves the stored launch time into lastAppLaunchTime before overwriting it, so later deep
     * link events report the launch before the current one.
     */
    fun recordAppLaunch(context: Context) {
        val currentTime = System.currentTimeMillis()
        val prefs = PreferenceStore(context)
        lastAppLaunchTime = prefs.appLaunchedTime
        // save current
        prefs.appLaunchedTime = currentTime
        MinevelLogger.d("last app launched time: %d", lastAppLaunchTime)
    }

    /**
     * Orders records by timestamp, descending, so the newest come first.
     */
    class RecordTimeComparator : Comparator<DeepLinkRecord> {
        override fun compare(a: DeepLinkRecord?, b: DeepLinkRecord?): Int {
            return compareValues(b?.timestamp, a?.timestamp)
        }
    }

    /**
     * One deep link visit: its time, its tracked parameters with repeated values joined by commas,
     * the URL, and the window in seconds that was set when the record was created.
     */
    data class DeepLinkRecord(
        val timestamp: Long,
        private val parameters: Map<String, String>,
        private val url: String,
        private val attributionWindow: Long,
    ) {
        companion object {
            fun fromUri(context: Context, uri: Uri?, currentTime: Long): DeepLinkRecord? {
                if (uri == null) return null
                val uriString = uri.toString()
                val parameters: MutableMap<String, String> = mutableMapOf()
                EventKeys.DEEP_LINK_TRACK_PARAMS.forEach { param ->
                    val values = uri.getQueryParameters(param)
                    if (!values.isNullOrEmpty()) {
                        parameters[param] = values.joinToString(",")
                    }
                }
                // The window is captured and saved with each record, but loadRecords applies the
                // current setting when checking expiry.
                val attributionWindow = PreferenceStore(context).dataCollector.deepLinkAttributionWindow
                return DeepLinkRecord(currentTime, parameters, uriString, attributionWindow)
            }

            fun fromJsonString(json: String?): DeepLinkRecord? {
                if (json == null) return null
                val obj = try {
                    JSONObject(json)
                } catch (t: Throwable) {
                    MinevelLogger.d(t, "parse json failed: %s", json)
                    return null
                }
                return fromJson(obj)
            }

            /**
             * timestamp, url and attribution_window are required; if one is missing, getLong or
             * getString throws and the result is null. Tracked parameters are optional, and empty
             * strings are skipped.
             */
            fun fromJson(json: JSONObject?): DeepLinkRecord? {
                if (json == null) {
                    return null
                }
                return try {
                    val timestamp = json.getLong("timestamp")
                    val url = json.getString("url")
                    val parameters: MutableMap<String, String> = mutableMapOf()
                    EventKeys.DEEP_LINK_TRACK_PARAMS.forEach { key ->
                        val value = json.optString(key)
                        if (value.isNotEmpty()) {
                            parameters[key] = value
                        }
                    }
                    val attributionWindow = json.getLong("attribution_window")
                    DeepLinkRecord(timestamp, parameters, url, attributionWindow)
                } catch (t: Throwable) {
                    MinevelLogger.d(t, "create deep link record from json failed: %s", json)
                    null
                }
            }

        }

        /**
         * Returns null for a record with no tracked parameters; otherwise copies only the
         * attribution keys, and when one of them is asi it adds asi_timestamp equal to the record
         * time. A result that has no attribution key is not counted as valid by saveRecords.
         */
        fun toAttributionJson(): JSONObject? {
            if (parameters.isEmpty()) {
                return null
            }
            val json = JSONObject()
            json.put("timestamp", timestamp)
            json.put("url", url)
            json.put("attribution_window", attributionWindow)
            EventKeys.DEEP_LINK_ATTRIBUTION_PARAMS.forEach { key ->
                val value = parameters[key]
                if (!value.isNullOrEmpty()) {
                    json.put(key, value)
                    if (key == "asi") {
                        json.put("asi_timestamp", timestamp)
                    }
                }
            }
            return json
        }

        /**
         * Writes every tracked parameter at the top level next to the fixed fields, which is the
         * layout fromJson reads back.
         */
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("timestamp", timestamp)
            json.put("url", url)
            json.put("attribution_window", attributionWindow)
            for ((k, v) in parameters) {
                json.put(k, v)
            }
            return json
        }
    }
}
