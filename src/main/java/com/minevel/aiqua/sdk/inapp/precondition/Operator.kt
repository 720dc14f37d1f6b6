/*
 * Parses the AND/OR labels that join events and conditions; matching is exact and case-sensitive,
 * and unknown labels throw.
 */
package com.minevel.aiqua.sdk.inapp.precondition

enum class Operator(val label: String) {
    AND("AND"),
    OR("OR");

    companion object {
        fun fromName(raw: String): Operator {
            for (op in values()) if (op.label == raw) return op
            throw PreconditionException("Illegal operator: $raw")
        }
    }
}
