/*
 * Wraps an optional push payload map and an optional FBPushCard read from JSON, converts them back
 * with toJson, and compares instances by content.
 */
package com.minevel.aiqua.sdk.inapp.model

import com.minevel.common.json.toMap

import org.json.JSONObject

class FBCreative private constructor(val pushPayload: Map<String, Any?>?, val pushCard: FBPushCard?) {
    companion object {
        fun fromJson(jsonObject: JSONObject): FBCreative {
            // optJSONObject yields null when a key is missing or not an object, which leaves that
            // field null rather than failing the parse.
            return FBCreative(
                jsonObject.optJSONObject("fb_push_payload")?.toMap(),
                jsonObject.optJSONObject("fb_push_card")?.let { FBPushCard.fromJson(it) }
            )
        }
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        // In org.json, putting a null value removes the key, so absent parts are left out of the
        // output rather than written as null.
        json.put("fb_push_payload", pushPayload?.let { JSONObject(it) })
        json.put("fb_push_card", pushCard?.toJson())
        return json
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FBCreative) return false

        if (pushPayload != other.pushPayload) return false
        if (pushCard != other.pushCard) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pushPayload?.hashCode() ?: 0
        result = 31 * result + (pushCard?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FBCreative(fbPushPayload=$pushPayload, fbPushCard=$pushCard)"
    }
}
