/*
 * A one-method contract: implementations receive the events string exactly as given, which may be
 * null.
 */
package com.minevel.aiqua.sdk

/**
 * Takes the events of a silent push (a JSON array string, or null) for later handling.
 */
internal interface SilentPushHandler {
    fun scheduleJob(events: String?)
}
