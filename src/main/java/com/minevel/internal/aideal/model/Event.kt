/*
 * Turns JSON text into an event with a required name, an optional id and a payload whose type
 * depends on its content. fromString wraps fromJson so that any parse failure, such as a missing
 * "event" key, is logged as a warning and gives null instead of throwing.
 */
package com.minevel.internal.aideal.model

import com.minevel.common.MinevelLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class Event private constructor(
    val id: String?,
    val event: String,
    val data: Any?
) {

    companion object Factory {
        fun fromString(argString: String): Event? {
            return try {
                val json = JSONObject(argString)
                Event.fromJson(json)
            } catch (e: Exception) {
                MinevelLogger.w("AiDeal", e.message)
                null
            }
        }

        @Throws(JSONException::class)
        fun fromJson(jsonObject: JSONObject): Event {
            // The null fallback keeps a missing id as null rather than an empty string.
            val id = jsonObject.optString("id", null)
            val event = jsonObject.getString("event")
            // The payload is read as text whatever its JSON type and then reparsed by parseData. A
            // missing data key gives "", which parseData turns into null.
            val jsonData = jsonObject.optString("data")
            return Event(
                id = id,
                event = event,
                data = parseData(jsonData)
            )
        }

        // Data may be a JSON object, a JSON array or plain text
        private fun parseData(s: String?): Any? {
            if (s.isNullOrEmpty()) {
                return null
            }

            // Object is tried before array, so "[1,2]" falls through to JSONArray and "hello"
            // falls through to the plain string.
            try {
                return JSONObject(s)
            } catch (e: JSONException) {
                // do nothing
            }

            try {
                return JSONArray(s)
            } catch (e: JSONException) {
                // do nothing
            }

            return s
        }
    }

}
