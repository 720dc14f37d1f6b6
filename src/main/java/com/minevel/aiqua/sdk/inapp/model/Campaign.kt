/*
 * Parses one campaign entry from JSON, wrapping its InAppContent together with notificationId and
 * delivery metadata, and compares campaigns field by field. fromJson is the only way to build one,
 * and it returns null instead of throwing when parsing fails. Only inApp and notificationId are
 * exposed; rno, source, type and ttl serve equality, hashing and toString.
 */
package com.minevel.aiqua.sdk.inapp.model

import com.minevel.common.MinevelLogger

import org.json.JSONObject

class Campaign private constructor(
    private val rno: Int,
    val inApp: InAppContent,
    val notificationId: Long,
    private val source: String,
    private val type: String,
    private val ttl: Long
) {
    companion object {
        /**
         * getJSONObject makes inApp required, so a missing or non-object value throws and yields
         * null. The other fields take defaults, and notificationId defaults to -1, a negative
         * value that the tracking helpers ignore.
         */
        fun fromJson(jsonObject: JSONObject): Campaign? {
            return try {
                Campaign(
                    jsonObject.optInt("rno", 0),
                    InAppContent.fromJson(jsonObject.getJSONObject("inApp")),
                    jsonObject.optLong("notificationId", -1),
                    jsonObject.optString("source", ""),
                    jsonObject.optString("type", ""),
                    jsonObject.optLong("ttl", 0),
                )
            } catch (t: Throwable) {
                // Catching Throwable also covers failures raised inside InAppContent.fromJson, and
                // the raw JSON is logged at debug level.
                MinevelLogger.d(t, "parse campaign failed: %s", jsonObject)
                null
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Campaign) return false

        if (rno != other.rno) return false
        if (inApp != other.inApp) return false
        if (notificationId != other.notificationId) return false
        if (source != other.source) return false
        if (type != other.type) return false
        return ttl == other.ttl
    }

    override fun hashCode(): Int {
        var result = rno.hashCode()
        result = 31 * result + inApp.hashCode()
        result = 31 * result + notificationId.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + ttl.hashCode()
        return result
    }

    override fun toString(): String {
        return "Campaign(" +
                "rno=$rno, " +
                "inApp=$inApp, " +
                "notificationId=$notificationId, " +
                "source=$source, " +
                "type=$type, " +
                "ttl=$ttl)"
    }
}
