/*
 * Combines a time range with an excludes group and an includes group of events, and converts them
 * to and from JSON. fromJson delegates parsing to TimeRange and AdditionalCondition, then rejects
 * a precondition in which neither group has events, so every parsed precondition has something to
 * check.
 */
package com.minevel.aiqua.sdk.inapp.precondition

import org.json.JSONException
import org.json.JSONObject

data class Precondition(
    val timeRange: TimeRange,
    val excludes: AdditionalCondition,
    val includes: AdditionalCondition
) {
        fun toJson(): JSONObject {
            return JSONObject().apply {
                put("timeRange", timeRange.toJson())
                put("excludes", excludes.toJson())
                put("includes", includes.toJson())
            }
        }
    companion object {
        fun fromJson(jsonObject: JSONObject): Precondition {
            try {
                val timeRange = TimeRange.fromJson(jsonObject.getJSONObject("timeRange"))
                val excludes = AdditionalCondition.fromJson(jsonObject.getJSONObject("excludes"))
                val includes = AdditionalCondition.fromJson(jsonObject.getJSONObject("includes"))

                val excludesEmpty = excludes.events.isEmpty()
                val includesEmpty = includes.events.isEmpty()
                // A single empty group is accepted; PreconditionChecker skips a group that has no
                // events.
                if (excludesEmpty && includesEmpty) {
                    throw PreconditionException("Excludes and includes events are empty")
                }

                return Precondition(timeRange, excludes, includes)
            } catch (e: JSONException) {
                throw PreconditionException(e)
            }
        }
    }
}
