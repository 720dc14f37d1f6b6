/*
 * Reads and writes data-collection settings as JSON. The same defaults appear in the constructor,
 * in each missing-key fallback and in the fallback for unparsable input, so all three paths agree.
 */
package com.minevel.aiqua.sdk.remoteconfig

import org.json.JSONObject

data class DataCollector(
    val batchInterval: Long = 15L,
    val deepLinkAttributionWindow: Long = 0L,
    val trackInstallReferrer: Boolean = false,
    val appendAdvertisingId: Boolean = false,
    val asiField: String? = null
) {
    internal fun toJson() = JSONObject().apply {
        put("batchInterval", batchInterval)
        put("deepLinkAttributionWindow", deepLinkAttributionWindow)
        put("trackInstallReferrer", trackInstallReferrer)
        put("appendAdvertisingId", appendAdvertisingId)
        put("asiField", asiField)
    }

    companion object {
        fun parse(rawJson: String) = runCatching {
            val jsonObject = JSONObject(rawJson)
            // Each absent key takes its constructor default. For example, {"batchInterval":30}
            // gives an interval of 30, a window of 0 and both flags false. An empty asiField
            // string is stored as null, and with a null value toJson's put stores no asiField key.
            DataCollector(
                batchInterval = jsonObject.optLong("batchInterval", 15L),
                deepLinkAttributionWindow = jsonObject.optLong("deepLinkAttributionWindow", 0L),
                trackInstallReferrer = jsonObject.optBoolean("trackInstallReferrer", false),
                appendAdvertisingId = jsonObject.optBoolean("appendAdvertisingId", false),
                asiField = jsonObject.optString("asiField").takeIf { !it.isNullOrEmpty() }
            )
        }.getOrElse {
            DataCollector(
                batchInterval = 15L,
                deepLinkAttributionWindow = 0L,
                trackInstallReferrer = false,
                appendAdvertisingId = false,
                asiField = null
            )
        }
    }
}
