/*
 * Maps the comparison symbols used for precondition event counts to enum values, and throws
 * PreconditionException for any unknown symbol.
 */
package com.minevel.aiqua.sdk.inapp.precondition

enum class CountOperator(val symbol: String) {
    EQUAL("="),
    NOT_EQUAL("!="),
    GREATER_THAN(">"),
    GREATER_THAN_OR_EQUAL(">="),
    LESS_THAN("<"),
    LESS_THAN_OR_EQUAL("<=");

    companion object {
        fun fromSymbol(raw: String): CountOperator {
            for (op in values()) if (op.symbol == raw) return op
            throw PreconditionException("Illegal count operator: $raw")
        }
    }
}
