/*
 * A Robolectric shadow of FirebaseAnalytics: its logEvent replaces the real one and appends each
 * event to one list shared by all instances. Tests read that list by event name, and the resetter
 * empties it.
 */
package jp.co.sydato.crm.adk.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

/**
 * Stands in for the analytics service behind Firebase Analytics (Play services' measurement, which doesn't run
 * here): keeps each event the app logs, by name with its parameters. Tests that read it run with
 * `@Config(shadows = [AnalyticsStandIn::class])`.
 */
@Implements(FirebaseAnalytics::class)
class AnalyticsStandIn {

    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        // Every access to events holds its lock, so logging and reading from different threads
        // each see the whole list; a null params is stored as an empty Bundle, so readers never
        // get null.
        synchronized(events) { events += name to (params ?: Bundle()) }
    }

    companion object {
        val events = mutableListOf<Pair<String, Bundle>>()

        fun events(name: String): List<Bundle> = synchronized(events) { events.filter { it.first == name }.map { it.second } }

        @Resetter
        @JvmStatic
        fun reset() = synchronized(events) { events.clear() }
    }
}
