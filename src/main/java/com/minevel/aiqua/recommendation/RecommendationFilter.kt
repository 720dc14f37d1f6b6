/*
 * Two stateless checks against the stored recommendation config. isRecommendationAllowed picks the
 * POST call, and getEventsToRecommend builds that call's event list.
 */
package com.minevel.aiqua.recommendation

import com.minevel.aiqua.sdk.db.logged_event.LoggedEventStore
import com.minevel.aiqua.sdk.model.LoggedEvent
import com.minevel.aiqua.sdk.repo.PreferenceStore

/**
 * Reads the "recommendation" part of the remote config. preferPostApi chooses the POST call, which
 * can carry recent events; recentEvents chooses them: logged in the last duration seconds, named
 * in keyEvents, at most maxCountByKey of each name, newest first. Without a positive duration and
 * cap and some key events, none are sent.
 */
internal object RecommendationFilter {

    /**
     * False when no config is stored or preferPostApi is missing or false.
     */
    fun isRecommendationAllowed(preferences: PreferenceStore): Boolean =
        preferences.recommendationConfig?.preferPostApi == true

    fun getEventsToRecommend(preferences: PreferenceStore, eventStore: LoggedEventStore): List<LoggedEvent>? {
        val recentEvents = preferences.recommendationConfig?.recentEvents ?: return null
        if (recentEvents.duration <= 0 || recentEvents.maxCountByKey <= 0 || recentEvents.keyEvents.isEmpty()) {
            return null
        }
        val counts = HashMap<String, Int>()
        // duration is in seconds, and multiplying by 1000L makes it a Long of milliseconds; e.g. a
        // duration of 600 keeps events since now minus 600,000 ms.
        return eventStore.getEventsSince(System.currentTimeMillis() - recentEvents.duration * 1000L).filter { event ->
            if (event.name !in recentEvents.keyEvents) return@filter false
            // Counts per name along the list in the store's order; with maxCountByKey 2 the third
            // "view" and later ones are dropped.
            val count = (counts[event.name] ?: 0) + 1
            counts[event.name] = count
            count <= recentEvents.maxCountByKey
        }
    }
}
