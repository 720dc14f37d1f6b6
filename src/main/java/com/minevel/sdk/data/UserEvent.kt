/*
 * Overloads logEvent on whether params, a value to sum and its currency are given; the value is a
 * nullable Double wherever params may also be passed.
 */
package com.minevel.sdk.data

import org.json.JSONObject

/**
 * Events of the current user; the attribution windows are given in seconds.
 */
interface UserEvent {
    fun logEvent(eventName: String)

    fun logEvent(eventName: String, valueToSum: Double)

    fun logEvent(eventName: String, params: JSONObject?)

    fun logEvent(eventName: String, params: JSONObject?, valueToSum: Double?)

    fun logEvent(eventName: String, valueToSum: Double, valueToSumCurrency: String?)

    fun logEvent(eventName: String, params: JSONObject?, valueToSum: Double?, valueToSumCurrency: String?)

    fun setAttributionWindow(seconds: Long)

    fun setClickAttributionWindow(seconds: Long)
}
