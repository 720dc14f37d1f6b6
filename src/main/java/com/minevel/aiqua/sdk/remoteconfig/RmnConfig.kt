/*
 * Holds a retail media network marketplace id with its api and event strings, parsed leniently
 * from JSON. parse returns null for null input or any failure, while missing fields become 0 or
 * empty strings.
 */
package com.minevel.aiqua.sdk.remoteconfig

import org.json.JSONObject

data class RmnConfig(
    private val marketPlaceId: Int,
    private val     api: String?,
    private val event: String?,
) {
    fun getApi(): String? {
        return api
    }

    fun getEvent(): String? {
        return event
    }

    fun getMarketPlaceId(): Int {
        return marketPlaceId
    }

    companion object Parser {
        fun parse(string: String?): RmnConfig? {
            if (string == null) return null
            return try {
                val json = JSONObject(string)
                RmnConfig(
                    marketPlaceId = json.optInt("marketPlaceId"),
                    api = json.optString("api", ""),
                    event = json.optString("event", "")
                )
            } catch (e: Throwable) {
                // A null result here leaves RemoteConfig.retailMediaNetwork null rather than
                // failing the whole parse.
                null
            }
        }
    }

    fun toJson(): JSONObject = JSONObject()
        .put("marketPlaceId", marketPlaceId)
        .put("api", api)
        .put("event", event)
}
