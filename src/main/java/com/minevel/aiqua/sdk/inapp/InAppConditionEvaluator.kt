/*
 * Decides whether one parameter object satisfies an InAppCondition. evaluate handles EXISTS first.
 * It then turns any Number on either side into a Double and sends same-typed pairs to
 * compareNumbers or compareStrings. A null operator, a type mismatch or a missing value gives
 * false.
 */
package com.minevel.aiqua.sdk.inapp

import com.minevel.common.MinevelLogger.Loggers.d

import org.json.JSONObject

class InAppConditionEvaluator {

    /**
     * Check whether the parameter JSONObject satisfies the condition or not.
     */
    fun evaluate(condition: InAppCondition, parameter: JSONObject): Boolean {
        val name = condition.param
        // A condition whose op was not recognised never matches.
        val operator = condition.operator ?: return false

        // first handle non-value operator
        if (operator == Operator.EXISTS) {
            // JSONObject.isNull is true both for a missing key and for JSON null, so EXISTS needs
            // a present, non-null value.
            return !parameter.isNull(name)
        }

        // normalize the condition value
        val conditionValue = normalizeValue(condition.value)
        // normalize the parameter value
        val parameterValue = normalizeValue(parameter.opt(name))
        // For example, a condition value 5 (an Int) and a parameter 5.0 both become 5.0, so =
        // matches. A parameter "5" stays a String, so the pair falls through to false.
        if (conditionValue is Double && parameterValue is Double) {
            return compareNumbers(operator, conditionValue, parameterValue)
        }
        if (conditionValue is String && parameterValue is String) {
            return compareStrings(operator, conditionValue, parameterValue)
        }

        d("Value types are mismatched or value is null: expected=%s, actual=%s", conditionValue, parameterValue)
        return false
    }

    private fun normalizeValue(value: Any?) = if (value is Number) {
        value.toDouble()
    } else {
        value
    }

    private fun compareStrings(operator: Operator, expected: String, actual: String): Boolean {
        // Both checks ignore case. For example, equals matches "Shoes" against "shoes", and
        // contains tests whether the parameter includes the condition value.
        val containsExpected = actual.contains(expected, true)
        val equalsExpected = expected.equals(actual, true)
        return when (operator) {
            Operator.EQUALS -> equalsExpected
            Operator.CONTAINS -> containsExpected
            else -> {
                d("Unsupported operator for String");
                false
            }
        }
    }

    private fun compareNumbers(operator: Operator, expected: Double, actual: Double): Boolean {
        return when (operator) {
            Operator.EQUAL_SIGN -> actual == expected
            Operator.NOT_EQUAL -> actual != expected
            Operator.GREATER_THAN -> actual > expected
            Operator.GREATER_THAN_OR_EQUALS -> actual >= expected
            Operator.LESSER_THAN -> actual < expected
            Operator.LESSER_THAN_OR_EQUALS -> actual <= expected
            else -> {
                d("Unsupported operator for Double")
                false
            }
        }
    }
}
