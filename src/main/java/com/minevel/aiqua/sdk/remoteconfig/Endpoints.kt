/*
 * Holds five endpoint strings and converts them to and from JSON, reading each key through
 * optStringOrDefault with a null fallback.
 */
package com.minevel.aiqua.sdk.remoteconfig

import com.minevel.common.json.optStringOrDefault
import org.json.JSONObject

data class Endpoints(
    val dback: String?,
    val user: String?,
    val personalization: String?,
    val recommendation: String?,
    val cstudio: String?
) {
    internal fun toJson() = JSONObject().apply {
        put("dback", dback)
        put("user", user)
        put("personalization", personalization)
        put("recommendation", recommendation)
        put("cstudio", cstudio)
    }

    companion object {
        /**
         * Unlike the other parsers in this package, nothing here catches errors, so malformed JSON
         * makes the JSONObject constructor throw a JSONException to the caller.
         */
        fun parse(rawJson: String): Endpoints {
            val jsonObject = JSONObject(rawJson)
            return Endpoints(
                dback = jsonObject.optStringOrDefault("dback", null),
                user = jsonObject.optStringOrDefault("user", null),
                personalization = jsonObject.optStringOrDefault("personalization", null),
                recommendation = jsonObject.optStringOrDefault("recommendation", null),
                cstudio = jsonObject.optStringOrDefault("cstudio", null)
            )
        }
    }
}
