/*
 * Decides whether an array of logged events satisfies a Precondition. matches rejects when the
 * excludes group matches, then requires the includes group to match. A group matches when any (OR)
 * or all (AND) of its events meet their count rule. An event counts the logged events that have
 * its name and whose properties pass its conditions, checked through the injected
 * InAppConditionEvaluator. The time range is not read here.
 */
package com.minevel.aiqua.sdk.inapp.precondition

import com.minevel.aiqua.sdk.inapp.InAppCondition
import com.minevel.aiqua.sdk.inapp.InAppConditionEvaluator
import com.minevel.aiqua.sdk.model.LoggedEvent
import org.json.JSONObject

class PreconditionChecker(
    private val precondition: Precondition,
    private val conditionMatcher: InAppConditionEvaluator
) {

    /**
     * Example: with empty excludes and one includes event, the result is whether that event
     * matches. If both groups were empty the result would be true, but fromJson never builds such
     * a precondition.
     */
    fun matches(loggedEvents: Array<LoggedEvent>): Boolean  {
        if (precondition.excludes.events.isNotEmpty()) {
            if (matchesGroup(precondition.excludes, loggedEvents)) {
                return false
            }
        }

        if (precondition.includes.events.isNotEmpty()) {
            return matchesGroup(precondition.includes, loggedEvents)
        }

        return true
    }

    private fun matchesGroup(group: AdditionalCondition, loggedEvents: Array<LoggedEvent>): Boolean {
        return when (group.operator) {
            Operator.OR -> {
                group.events.any {
                    matchesEvent(it, loggedEvents)
                }
            }
            Operator.AND -> {
                group.events.all {
                    matchesEvent(it, loggedEvents)
                }
            }
        }
    }

    /**
     * Example: count 2 with GREATER_THAN_OR_EQUAL passes once at least two same-named logged
     * events satisfy the conditions. Every logged event is scanned, with no early exit.
     */
    private fun matchesEvent(event: PreconditionEvent, loggedEvents: Array<LoggedEvent>): Boolean {
        var count = 0
        for (loggedEvent in loggedEvents) {
            if (loggedEvent.name == event.eventName && matchesConditions(loggedEvent.properties, event.conditions, event.operator)) {
                count++
            }
        }
        return when (event.countOperator) {
            CountOperator.EQUAL -> count == event.count
            CountOperator.NOT_EQUAL -> count != event.count
            CountOperator.GREATER_THAN -> count > event.count
            CountOperator.LESS_THAN -> count < event.count
            CountOperator.GREATER_THAN_OR_EQUAL -> count >= event.count
            CountOperator.LESS_THAN_OR_EQUAL -> count <= event.count
        }
    }

    /**
     * With no conditions, any logged event with the right name counts, even one without
     * properties. If conditions exist and properties are null, the event never counts.
     */
    private fun matchesConditions(properties: JSONObject?, conditions: List<InAppCondition>, operator: Operator): Boolean {
        if (conditions.isEmpty()) {
            return true
        }
        if (null == properties) {
            return false
        }
        return when (operator) {
            Operator.OR -> conditions.any {
                conditionMatcher.evaluate(it, properties)
            }
            Operator.AND -> conditions.all {
                conditionMatcher.evaluate(it, properties)
            }
        }
    }
}
