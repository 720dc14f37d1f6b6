/*
 * Holds a precondition's time window as a unit and an amount, converts it to milliseconds, and
 * converts it to and from JSON. fromJson accepts only windows from one unit up to 24 hours, which
 * is 1440 minutes or 24 hours.
 */
package com.minevel.aiqua.sdk.inapp.precondition

import org.json.JSONException
import org.json.JSONObject

data class TimeRange(private val unit: TimeRangeUnit, private val value: Int) {
    fun toMillis(): Long {
        val unitMillis = when (unit) {
            TimeRangeUnit.MINUTE -> 60 * 1000
            TimeRangeUnit.HOUR -> 60 * 60 * 1000
        }
        // The product is computed as an Int before widening to Long. The fromJson cap keeps it at
        // most 86,400,000. Example: 30 MINUTE gives 30 × 60,000 = 1,800,000.
        return (value * unitMillis).toLong()
    }

        fun toJson(): JSONObject {
            return JSONObject().apply {
                put("unit", unit.label)
                put("value", value)
            }
        }

    companion object {
        fun fromJson(jsonObject: JSONObject): TimeRange {
            try {
                val unit = TimeRangeUnit.fromLabel(jsonObject.getString("unit"))
                val value = jsonObject.getInt("value")
                if (value <= 0) {
                    throw PreconditionException("Illegal time range value: $value")
                }
                if ((unit == TimeRangeUnit.MINUTE && value > 1440) || (unit == TimeRangeUnit.HOUR && value > 24)) {
                    throw PreconditionException("Time range should be less than 24 hours")
                }
                return TimeRange(unit, value)
            } catch (e: JSONException) {
                throw PreconditionException(e)
            }
        }
    }
}
