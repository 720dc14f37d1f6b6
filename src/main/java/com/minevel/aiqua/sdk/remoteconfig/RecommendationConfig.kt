/*
 * Describes recommendation settings: a preferPostApi flag plus a nested recent-events block, each
 * with a JSON writer and a parse that logs and returns defaults on failure. The outer parse takes
 * the recentEvents object, turns it back into text and passes it to RecentEvents.parse. Errors
 * inside that block are handled there and leave the flag intact.
 */
package com.minevel.aiqua.sdk.remoteconfig

import com.minevel.common.MinevelLogger
import org.json.JSONArray
import org.json.JSONObject

data class RecommendationConfig(
    val preferPostApi: Boolean = false,
    val recentEvents: RecentEvents = RecentEvents()
) {
    data class RecentEvents(
        val duration: Long = 0L,
        val keyEvents: List<String> = defaultKeyEvents,
        val maxCountByKey: Int = 0
    ) {
        internal fun toJson() = JSONObject().apply {
            put("duration", duration)
            // keyEvents is written as a JSON array, the same shape parse reads back with
            // optJSONArray.
            put("keyEvents", JSONArray(keyEvents))
            put("maxCountByKey", maxCountByKey)
        }

        companion object {
            val defaultKeyEvents = emptyList<String>()

            fun parse(rawJson: String) = runCatching {
                JSONObject(rawJson).run {
                    val duration = optLong("duration", 0L)
                    // A missing or non-array keyEvents falls back to the shared empty
                    // defaultKeyEvents list. A present array is copied element by element into a
                    // new list.
                    val keyEvents = optJSONArray("keyEvents")?.let { array ->
                        mutableListOf<String>().apply {
                            for (i in 0 until array.length()) {
                                add(array.getString(i))
                            }
                        }
                    } ?: defaultKeyEvents
                    val maxCountByKey = optInt("maxCountByKey", 0)
                    RecentEvents(
                        duration = duration,
                        keyEvents = keyEvents,
                        maxCountByKey = maxCountByKey
                    )
                }
            }.getOrElse {
                MinevelLogger.Loggers.d(it, "parse recent event failed: %s", rawJson)
                RecentEvents()
            }
        }
    }

    internal fun toJson() = JSONObject().apply {
        put("preferPostApi", preferPostApi)
        put("recentEvents", recentEvents.toJson())
    }

    companion object {
        fun parse(rawJson: String) = runCatching {
            JSONObject(rawJson).run {
                val preferPostApi = optBoolean("preferPostApi", false)
                // A missing or non-object recentEvents gives RecentEvents() without calling the
                // nested parser.
                val recentEvents = optJSONObject("recentEvents")?.let {
                    RecentEvents.parse(it.toString())
                } ?: RecentEvents()
                RecommendationConfig(preferPostApi = preferPostApi, recentEvents = recentEvents)
            }
        }.getOrElse {
            MinevelLogger.Loggers.d(it, "parse recommendation config failed: %s", rawJson)
            RecommendationConfig()
        }
    }
}
