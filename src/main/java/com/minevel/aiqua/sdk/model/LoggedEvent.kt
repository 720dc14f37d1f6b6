/*
 * Wraps one stored event. The string constructor parses the stored payload once, at construction.
 */
package com.minevel.aiqua.sdk.model

import org.json.JSONObject

/**
 * One tracked event as the logged-event store keeps it: the name, the time in milliseconds and the
 * event JSON that was sent ({eventName, parameters, qgts, uuid, ...}). A payload that cannot be
 * read back is null.
 */
class LoggedEvent(val name: String, val timestamp: Long, val payload: JSONObject?) {
    /**
     * Text that is not valid JSON gives a null payload instead of throwing, through runCatching.
     */
    constructor(name: String, timestamp: Long, payload: String?) :
        this(name, timestamp, payload?.let { kotlin.runCatching { JSONObject(it) }.getOrNull() })

    /** The event's own parameters, which preconditions are matched against. */
    val properties: JSONObject?
        get() = payload?.optJSONObject("parameters")

    /**
     * Without a payload, a minimal event is built in which qgts holds whole seconds: a timestamp
     * of 5999 gives 5.
     */
    fun toJson(): JSONObject = payload ?: JSONObject().put("eventName", name).put("qgts", timestamp / 1000)
}
