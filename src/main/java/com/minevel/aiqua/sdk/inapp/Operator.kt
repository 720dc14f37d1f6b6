/*
 * Maps condition JSON symbols to operators. fromSymbol matches a symbol exactly, including case,
 * and returns null for an unknown symbol.
 */
package com.minevel.aiqua.sdk.inapp

import com.minevel.common.MinevelLogger.Loggers.d

enum class Operator(val symbol: String) {
    /**
     * equals and = are distinct operators: the evaluator applies equals only to strings and = only
     * to numbers.
     */
    EQUALS("equals"),
    EQUAL_SIGN("="),
    NOT_EQUAL("!="),
    CONTAINS("contains"),
    GREATER_THAN(">"),
    GREATER_THAN_OR_EQUALS(">="),
    LESSER_THAN("<"),
    LESSER_THAN_OR_EQUALS("<="),
    EXISTS("exists");

    companion object {
        fun fromSymbol(symbol: String): Operator? {
            return values().find { it.symbol == symbol }.also {
                if (it == null) {
                    d("Unsupported operator (${it})");
                }
            }
        }
    }
}
