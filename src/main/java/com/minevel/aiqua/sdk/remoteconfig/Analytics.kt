/*
 * Models two optional analytics sections, each with its own JSON writer and parser. The outer
 * parse pulls each nested object out as text and hands it to that section's parse. Every parse
 * here catches errors and falls back to an all-default instance, so one bad section never fails
 * the whole config.
 */
package com.minevel.aiqua.sdk.remoteconfig

import org.json.JSONObject

data class Analytics(
    val airis: Airis? = null,
    val rollbar: Rollbar? = null
) {
    data class Airis(
        val api: String? = null,
        val domain: String? = null,
        val aggregation: Long = 0L,
    ) {
        internal fun toJson() = JSONObject().apply {
            put("api", api)
            put("domain", domain)
            put("aggregation", aggregation)
        }

        companion object {
            /**
             * Missing string keys come back as empty strings rather than null, and a missing
             * aggregation reads as 0.
             */
            fun parse(rawJson: String) = runCatching {
                val jsonObject = JSONObject(rawJson)
                Airis(
                    api = jsonObject.optString("api"),
                    domain = jsonObject.optString("domain"),
                    aggregation = jsonObject.optLong("aggregation")
                )
            }.getOrElse { Airis() }
        }
    }

    data class Rollbar(
        val api: String? = null,
        val token: String? = null
    ) {
        internal fun toJson() = JSONObject().apply {
            put("api", api)
            put("token", token)
        }

        companion object {
            fun parse(rawJson: String) = runCatching {
                val jsonObject = JSONObject(rawJson)
                Rollbar(
                    api = jsonObject.optString("api"),
                    token = jsonObject.optString("token")
                )
            }.getOrElse { Rollbar() }
        }
    }

    internal fun toJson() = JSONObject().apply {
        put("airis", airis?.toJson())
        put("rollbar", rollbar?.toJson())
    }

    companion object {
        fun parse(rawJson: String) = runCatching {
            val jsonObject = JSONObject(rawJson)
            // optString gives a nested object's JSON text, or an empty string when the key is
            // absent. The empty string then fails to parse and yields a default section, so airis
            // and rollbar are never null after parse.
            val airis = Airis.parse(jsonObject.optString("airis").toString())
            val rollbar = Rollbar.parse(jsonObject.optString("rollbar").toString())
            Analytics(airis = airis, rollbar = rollbar)
        }.getOrElse { Analytics() }
    }
}
