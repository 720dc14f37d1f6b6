/*
 * Maps a precondition's time-unit label to MINUTE or HOUR, and rejects any other label.
 */
package com.minevel.aiqua.sdk.inapp.precondition

/**
 * The labels are lowercase and matched exactly against the JSON "unit" field.
 */
enum class TimeRangeUnit(val label: String) {
    MINUTE("minute"),
    HOUR("hour");

    companion object {
        fun fromLabel(raw: String): TimeRangeUnit {
            for (unit in values()) if (unit.label == raw) return unit
            // Any other label throws PreconditionException, including one that differs only in
            // case, such as "Hour".
            throw PreconditionException("Illegal time range unit: $raw")
        }
    }
}
