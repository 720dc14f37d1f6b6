/*
 * Builds Bundles from key-value pairs, storing Int, Long, Float and String values by their runtime
 * type; a later duplicate key overwrites an earlier one.
 */
package jp.co.sydato.crm.adk.util

import android.os.Bundle

fun createBundle(vararg entries: Pair<String, Any?>) = Bundle().apply {
    putAllEntries(*entries)
}

fun Bundle.putAllEntries(vararg entries: Pair<String, Any?>) {
    // Null or any other type throws UnsupportedOperationException, and pairs before it stay
    // stored.
    entries.forEach { (key, value) ->
        when (value) {
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is String -> putString(key, value)
            else -> throw UnsupportedOperationException()
        }
    }
}
