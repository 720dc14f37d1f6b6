package com.minevel.aiqua.sdk.inapp.model

import com.minevel.common.json.toMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * An in-app campaign's content, so far with the members the inbox and the saved display history
 * read: ids and type, the inbox entry (title, text, image, deep link, key-value pairs), the time
 * window in seconds and the display times in millis. The keys are the member names; toJson writes
 * what fromJson reads.
 */
class InAppContent private constructor(
    val notificationId: Long,
    val messageType: Int,
    val title: String,
    val text: String,
    val image: String,
    val deepLink: String,
    val qgPayload: Map<String, Any?>?,
    val startTime: Long,
    val endTime: Long,
    val history: MutableList<Long>,
) {
    companion object {
        /**
         * A missing id or type gives -1, a missing window is open on that side.
         */
        @JvmStatic
        fun fromJson(json: JSONObject): InAppContent {
            val history = json.optJSONArray("history") ?: JSONArray()
            return InAppContent(
                json.optLong("notificationId", -1),
                json.optInt("messageType", -1),
                json.optString("title"),
                json.optString("text"),
                json.optString("image"),
                json.optString("deepLink"),
                json.optJSONObject("qgPayload")?.toMap(),
                json.optLong("startTime", Long.MIN_VALUE),
                json.optLong("endTime", Long.MAX_VALUE),
                MutableList(history.length()) { history.getLong(it) },
            )
        }
    }

    fun toJson(): JSONObject = JSONObject()
        .put("notificationId", notificationId)
        .put("messageType", messageType)
        .put("title", title)
        .put("text", text)
        .put("image", image)
        .put("deepLink", deepLink)
        .put("qgPayload", qgPayload?.let { JSONObject(it) })
        .put("startTime", startTime)
        .put("endTime", endTime)
        .put("history", JSONArray(history))
}
