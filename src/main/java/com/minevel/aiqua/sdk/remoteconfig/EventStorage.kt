/*
 * Wraps one event-count limit, which is written to JSON as maxCount and read back through a
 * clamping parse that never throws.
 */
package com.minevel.aiqua.sdk.remoteconfig

import com.minevel.common.MinevelLogger
import org.json.JSONObject

data class EventStorage(val maxCount: Int) {
    fun toJson() = JSONObject().apply {
        put("maxCount", maxCount)
    }

    internal companion object {
        fun parse(rawJson: String) = runCatching {
            // maxCount is clamped to 200..5000
            JSONObject(rawJson).optInt("maxCount").run {
                when {
                    this in 200..5000 -> EventStorage(this)
                    this > 5000 -> EventStorage(5000)
                    else -> EventStorage(200)
                }

            }
        }.getOrElse {
            MinevelLogger.Loggers.d(it, "parse event storage failed: %s", rawJson)
            EventStorage(200)
        }
    }
}
