/*
 * Holds a group of precondition events joined by one AND or OR operator, and converts it to and
 * from JSON. fromJson reads the group operator first, then parses each event in order, and turns
 * any JSON error into a PreconditionException.
 */
package com.minevel.aiqua.sdk.inapp.precondition

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class AdditionalCondition(val events: List<PreconditionEvent>, val operator: Operator) {
        fun toJson(): JSONObject {
            return JSONObject().apply {
                put("events", JSONArray(events.map { it.toJson() }))
                put("operator", operator.label)
            }
        }
    companion object {
        fun fromJson(jsonObject: JSONObject): AdditionalCondition {
            try {
                val operator = Operator.fromName(jsonObject.getString("operator"))
                val arr = jsonObject.getJSONArray("events")
                val events = mutableListOf<PreconditionEvent>()
                for (i in 0 until arr.length()) {
                    val eventJson = arr.getJSONObject(i)
                    val event = PreconditionEvent.fromJson(eventJson)
                    // Each event must carry the same operator as its group, so a group that mixes
                    // AND and OR events fails to parse instead of being built.
                    if (event.operator != operator) {
                        throw PreconditionException("Illegal precondition event operator: ${event.operator}")
                    }
                    events.add(event)
                }
                return AdditionalCondition(events, operator)
            } catch (e: JSONException) {
                throw PreconditionException(e)
            }
        }
    }
}
