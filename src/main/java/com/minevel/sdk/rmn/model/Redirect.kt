/*
 * Holds a redirect's type and URL, which are read from and written back to a JSON object using the
 * same two keys.
 */
package com.minevel.sdk.rmn.model

import org.json.JSONObject

/**
 * Redirect behavior.
 */
data class Redirect(

    /**
     * Redirect type
     */
    val type: String? = "",

    /**
     * Action url
     */
    val url: String? = ""
) {
    companion object {
        internal fun fromJson(json: JSONObject?): Redirect? {
            // A null object gives null, and a missing key becomes an empty string through
            // optString.
            return json?.let {
                Redirect(
                    type = json.optString("type"),
                    url = json.optString("url")
                )
            }
        }
    }

    internal fun toJson(): JSONObject {
        return JSONObject()
            .put("type", type)
            .put("url", url)
    }
}
