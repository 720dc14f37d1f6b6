/*
 * Holds three connection strings and converts them to and from a JSON object. parse returns null
 * for null or malformed input, and fills any missing key with an empty string, so its fields are
 * never null.
 */
package com.minevel.aiqua.sdk.remoteconfig

import org.json.JSONObject

data class AiDealConfig(
    val apiKey: String?,
    val socketHost: String?,
    val apiHost: String?
) {
    internal fun toJson() = JSONObject().apply {
        put("apiKey", apiKey)
        put("socketHost", socketHost)
        put("apiHost", apiHost)
    }

    companion object {
        fun parse(s: String?) = runCatching {
            s?.let {
                JSONObject(s).run {
                    AiDealConfig(
                        apiKey = optString("apiKey", ""),
                        socketHost = optString("socketHost", ""),
                        apiHost = optString("apiHost", "")
                    )
                }
            }
        }.getOrNull()
    }
}
