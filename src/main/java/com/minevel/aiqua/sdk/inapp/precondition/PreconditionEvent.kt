/*
 * Describes one event that a precondition looks for: its name, property conditions joined by an
 * operator, and a required count compared through a count operator. fromJson validates each field
 * as it reads it, so any bad field throws a PreconditionException and no partly built event is
 * returned.
 */
package com.minevel.aiqua.sdk.inapp.precondition

import com.minevel.aiqua.sdk.inapp.InAppCondition
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class PreconditionEvent(
    val conditions: List<InAppCondition>,
    val count: Int,
    val countOperator: CountOperator,
    val eventName: String,
    val operator: Operator
) {
        fun toJson(): JSONObject {
            return JSONObject().apply {
                put("conditions", JSONArray(conditions.map { it.toJson() }))
                put("count", count)
                put("countOperator", countOperator.symbol)
                put("eventName", eventName)
                put("operator", operator.label)
            }
        }
    companion object {
        fun fromJson(jsonObject: JSONObject): PreconditionEvent {
            try {
                val operator = Operator.fromName(jsonObject.getString("operator"))
                val eventName = jsonObject.getString("eventName")
                // Besides empty names, the literal string "null" is rejected, since org.json's
                // getString yields that text for a JSON null value.
                if (eventName.isNullOrEmpty() || eventName == "null") {
                    throw PreconditionException("Illegal event name")
                }
                val count = jsonObject.getInt("count")
                // Count must be at least 1, so EQUAL 0 is rejected. LESS_THAN 1 is still accepted
                // and matches only when no such event was logged.
                if (count <= 0) {
                    throw PreconditionException("Illegal count: $count")
                }
                val countOperator = CountOperator.fromSymbol(jsonObject.getString("countOperator"))
                val conditionsArr = jsonObject.getJSONArray("conditions")
                val conditions = mutableListOf<InAppCondition>()
                for (i in 0 until conditionsArr.length()) {
                    val conditionJson = conditionsArr.getJSONObject(i)
                    conditions += InAppCondition(conditionJson)
                }
                return PreconditionEvent(
                    conditions,
                    count,
                    countOperator,
                    eventName,
                    operator
                )
            } catch (e: JSONException) {
                throw PreconditionException(e)
            }
        }
    }
}
