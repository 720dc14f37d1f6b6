/*
 * Holds an in-app badge's alignment and whether it acts as a deep link, read from and written back
 * to JSON under the keys align and asDeepLink. Missing keys fall back to topLeft and false, so
 * fromJson does not fail on absent fields, and equality and hashing use both values.
 */
package com.minevel.aiqua.sdk.inapp.model

import org.json.JSONObject

class Badge private constructor(
    var align: String,
    val asDeepLink: Boolean
) {
    companion object {
        fun fromJson(jsonObject: JSONObject): Badge {
            return Badge(
                jsonObject.optString("align", "topLeft"),
                jsonObject.optBoolean("asDeepLink", false)
            )
        }
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("align", align)
            put("asDeepLink", asDeepLink)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Badge) return false

        if (align != other.align) return false
        if (asDeepLink != other.asDeepLink) return false

        return true
    }

    /**
     * hashCode combines the same two fields that equals compares, so equal badges hash alike.
     */
    override fun hashCode(): Int {
        var result = align.hashCode()
        result = 31 * result + (if (asDeepLink) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Badge(" +
                "align=$align, " +
                "asDeepLink=$asDeepLink)"
    }
}
