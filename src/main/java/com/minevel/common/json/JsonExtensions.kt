/*
 * Converts org.json trees into plain Kotlin maps and lists recursively, and reads strings with a
 * fallback for members that are absent or JSON null.
 */
package com.minevel.common.json

import org.json.JSONArray
import org.json.JSONObject

/** The members in their order; nested objects become maps, arrays lists and JSON null null. */
fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith { plain(opt(it)) }

private fun plain(value: Any?): Any? = when (value) {
    is JSONObject -> value.toMap()
    is JSONArray -> List(value.length()) { plain(value.opt(it)) }
    // The JSONObject.NULL sentinel is matched by equality and becomes a real Kotlin null.
    JSONObject.NULL -> null
    else -> value
}

/** The string at key, or def when the key is missing or JSON null. */
fun JSONObject.optStringOrDefault(key: String, def: String?): String? =
    if (isNull(key)) def else optString(key)
