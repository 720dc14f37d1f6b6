/*
 * Callback that receives the recommended items as one JSON array.
 */
package com.syleza.sdk

import org.json.JSONArray

/**
 * Receives the recommended items; the array is empty when the request failed.
 */
interface Completion {
    fun onComplete(items: JSONArray)
}
