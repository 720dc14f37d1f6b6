/*
 * Splits a token at its dots and decodes the first two segments separately. Each is read as
 * URL-safe base64 text holding UTF-8 JSON, and any failure gives null for that segment instead of
 * an exception.
 */
package jp.co.valvilio.point.util

import android.util.Base64
import org.json.JSONObject

/**
 * Reads the claims of a JWT without checking its signature.
 */
object JwtParser {
    /**
     * Returns the decoded header and payload; a part that is missing or not base64url JSON is
     * null.
     */
    fun parseJwt(jwt: String): Pair<JSONObject?, JSONObject?> {
        val parts = jwt.split(".")
        // A string with no dot splits into one part, so the payload is null, and any parts after
        // the second, such as the signature, are ignored.
        return Pair(decodePart(parts.getOrNull(0)), decodePart(parts.getOrNull(1)))
    }

    private fun decodePart(part: String?): JSONObject? = try {
        part?.let {
            val flags = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
            JSONObject(String(Base64.decode(it, flags), Charsets.UTF_8))
        }
    } catch (e: Exception) {
        null
    }
}
