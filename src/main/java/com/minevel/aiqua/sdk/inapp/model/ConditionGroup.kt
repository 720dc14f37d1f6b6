/*
 * Reads and writes one campaign's trigger: an event type, an operator and a list of
 * InAppCondition. toJson writes the same three keys that fromJson reads, so a group survives a
 * round trip.
 */
package com.minevel.aiqua.sdk.inapp.model

import com.minevel.aiqua.sdk.inapp.InAppCondition
import org.json.JSONArray
import org.json.JSONObject

/**
 * The event a campaign waits for (type is the event name) and the conditions its parameters must
 * meet, joined by operator ("and" or "or"; blank means none apply).
 */
class ConditionGroup private constructor(
    val type: String,
    val operator: String,
    val conditions: List<InAppCondition>
) {
    companion object {
        fun fromJson(json: JSONObject): ConditionGroup {
            // No "conditions" key gives an empty list. An entry that is not an object makes
            // getJSONObject throw, which fails the whole group.
            val conditions = json.optJSONArray("conditions") ?: JSONArray()
            return ConditionGroup(
                json.optString("type"),
                json.optString("operator"),
                List(conditions.length()) { InAppCondition(conditions.getJSONObject(it)) }
            )
        }
    }

    /**
     * A type or operator that was missing was read as an empty string, so it is written back as an
     * empty string rather than left out.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("type", type)
        .put("operator", operator)
        .put("conditions", JSONArray(conditions.map { it.toJson() }))
}
