/*
 * Holds a push notification made from its raw JSON payload, a display time and an optional
 * key-value map. The id, title and message are read from the payload once, at construction.
 * toJsonObject and from write and read all fields as one JSON object, so the keys used in both
 * must stay matched for a round trip.
 */
package com.minevel.sdk.push.notification

import com.minevel.common.MinevelLogger
import com.minevel.common.json.toMap
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class Notification internal constructor(
    val rawJsonString: String,
    val displayTime: Date,
    val keyValuePairs: Map<String, Any?>?
) {
    val notificationId: Long
    val title: String
    val message: String

    init {
        val jsonObject = try {
            JSONObject(rawJsonString)
        } catch (e: JSONException) {
            MinevelLogger.e(e, "Invalid notification payload: $rawJsonString")
            // A payload that does not parse is logged and replaced by an empty object, so
            // notificationId becomes 0 and title and message become empty strings.
            JSONObject()
        }

        notificationId = jsonObject.optLong("notificationId")
        title = jsonObject.optString("title")
        message = jsonObject.optString("message")
    }

    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("notificationId", notificationId)
        jsonObject.put("title", title)
        jsonObject.put("message", message)
        jsonObject.put("rawData", rawJsonString)
        jsonObject.put("displayTime", displayTime.time)
        jsonObject.put("qgPayload", if (keyValuePairs != null) JSONObject(keyValuePairs) else null)
        return jsonObject
    }

    companion object {
        @JvmStatic
        fun from(jsonObject: JSONObject): Notification {
            val rawJsonString = jsonObject.optString("rawData")
            // A missing displayTime falls back to 0, which gives the epoch as the date.
            val displayTime = Date(jsonObject.optLong("displayTime", 0))
            val qgPayloadJson = jsonObject.optJSONObject("qgPayload")
            val keyValuePairs = if (qgPayloadJson != null) qgPayloadJson.toMap() else null
            return Notification(rawJsonString, displayTime, keyValuePairs)
        }
    }
}
