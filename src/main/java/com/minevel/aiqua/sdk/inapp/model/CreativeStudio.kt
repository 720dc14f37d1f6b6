/*
 * Holds an interaction id and a version string parsed from JSON, and toJson writes them back under
 * the same keys, so a round trip keeps both values. Missing keys become empty strings, so fromJson
 * does not throw on absent fields.
 */
package com.minevel.aiqua.sdk.inapp.model

import org.json.JSONObject

class CreativeStudio private constructor(
    val interactionId: String,
    val version: String
) {
    companion object {
        /**
         * The id is read from the key giosgInteractionId, not interactionId, and toJson mirrors
         * that name.
         */
        fun fromJson(jsonObject: JSONObject): CreativeStudio {
            return CreativeStudio(
                jsonObject.optString("giosgInteractionId", ""),
                jsonObject.optString("version", "")
            )
        }
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("giosgInteractionId", interactionId)
            put("version", version)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreativeStudio) return false

        if (interactionId != other.interactionId) return false
        if (version != other.version) return false

        return true
    }

    override fun hashCode(): Int {
        var result = interactionId.hashCode()
        result = 31 * result + version.hashCode()
        return result
    }

    override fun toString(): String {
        return "CreativeStudio(" +
                "interactionId=$interactionId, " +
                "version=$version)"
    }
}
