/*
 * Implements the six logEvent overloads and both window setters through one private method that
 * hands off to MinevelManager.
 */
package com.minevel.internal.data

import com.minevel.internal.MinevelManager
import com.minevel.sdk.data.UserEvent
import org.json.JSONObject

/**
 * UserEvent whose events and window settings are discarded; each call only triggers
 * MinevelManager.logNotInitialized.
 */
internal class NoOpUserEvent: UserEvent {
    private fun logUnsupported() {
        MinevelManager.logNotInitialized()
    }

    /**
     * All overloads share one body, so no name, params, value or currency is validated.
     */
    override fun logEvent(eventName: String) = logUnsupported()
    override fun logEvent(eventName: String, value: Double) = logUnsupported()
    override fun logEvent(eventName: String, params: JSONObject?) = logUnsupported()
    override fun logEvent(eventName: String, params: JSONObject?, value: Double?) = logUnsupported()
    override fun logEvent(eventName: String, value: Double, currency: String?) = logUnsupported()
    override fun logEvent(
        eventName: String,
        params: JSONObject?,
        value: Double?,
        currency: String?
    ) = logUnsupported()

    /**
     * Any interval is accepted, including a negative one, and none is checked.
     */
    override fun setAttributionWindow(interval: Long) = logUnsupported()

    override fun setClickAttributionWindow(interval: Long) = logUnsupported()
}
