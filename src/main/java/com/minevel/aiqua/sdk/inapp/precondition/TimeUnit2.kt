package com.minevel.aiqua.sdk.inapp.precondition

/**
 * The labels are lowercase and matched exactly against the JSON "unit" field.
 */
enum class TimeUnit2(val label: String) {
    MINUTE("minute"),
    HOUR("hour");

    companion object {
        fun fromLabel(raw: String): TimeUnit2 {
            for (unit in values()) if (unit.label == raw) return unit
            throw PreconditionException("Illegal time range unit: $raw")
        }
    }
}
