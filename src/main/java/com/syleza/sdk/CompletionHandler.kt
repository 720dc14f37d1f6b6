/*
 * A fun interface, so Kotlin callers can pass a lambda.
 */
package com.syleza.sdk

import org.json.JSONObject

/**
 * Receives the recommendation response; null when the request failed.
 */
fun interface CompletionHandler {
    fun onComplete(response: JSONObject?)
}
