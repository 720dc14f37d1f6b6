/*
 * Forwards each UserEvent call one to one to the QuantumCoordinator of the held application,
 * looking it up on every call. When the application is gone, the call is logged as uninitialized
 * and dropped. EventStoreListener works in the other direction: the data collector's store
 * callbacks become EventRecord values posted to MinevelManager's lastAddedEvent, and deletions are
 * only logged.
 */
package com.minevel.internal.data

import android.app.Application
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.common.MinevelLogger
import com.minevel.internal.MinevelManager
import com.minevel.sdk.Minevel
import com.minevel.sdk.data.UserEvent
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Holds the application weakly, as MinevelUserAttribute does with its context, and hands each
 * event on to QuantumCoordinator while it still exists.
 */
internal class UserEventTracker(application: Application) : UserEvent {
    private val contextRef = WeakReference(application)

    /**
     * Looked up on each call rather than kept in a field, so this class holds no coordinator
     * reference.
     */
    private fun getSdk(): QuantumCoordinator? {
        val context = contextRef.get()
        if (context == null) {
            MinevelManager.logNotInitialized()
            return null
        }
        return QuantumCoordinator.getInstance(context)
    }

    override fun logEvent(eventName: String) {
        getSdk()?.trackEvent(eventName)
    }

    override fun logEvent(eventName: String, valueToSum: Double) {
        getSdk()?.trackEventWithValue(eventName, valueToSum)
    }

    override fun logEvent(eventName: String, eventInfo: JSONObject?) {
        getSdk()?.trackEventWithParams(eventName, eventInfo)
    }

    override fun logEvent(eventName: String, eventInfo: JSONObject?, valueToSum: Double?) {
        getSdk()?.trackEventWithRevenue(eventName, eventInfo, valueToSum)
    }

    override fun logEvent(eventName: String, valueToSum: Double, valueToSumCurrency: String?) {
        getSdk()?.trackEventWithValueCurrency(eventName, valueToSum, valueToSumCurrency)
    }

    override fun logEvent(eventName: String, eventInfo: JSONObject?, valueToSum: Double?, valueToSumCurrency: String?) {
        getSdk()?.trackEventFull(eventName, eventInfo, valueToSum, valueToSumCurrency)
    }

    override fun setAttributionWindow(seconds: Long) {
        getSdk()?.setAttributionWindow(seconds)
    }

    override fun setClickAttributionWindow(seconds: Long) {
        getSdk()?.setClickAttributionWindow(seconds)
    }

    /**
     * Told by the AIQUA data collector when an event enters its upload store and when a sent one
     * leaves it.
     */
    object EventStoreListener {
        /**
         * Publishes the event as Minevel.lastAddedEvent. The event JSON is the one
         * QuantumCoordinator builds: eventName, parameters, vts, vtsCurr and qgts (seconds).
         */
        fun onEventAdded(event: JSONObject) {
            // vts and vtsCurr become null when absent, which keeps a zero value apart from a
            // missing one. qgts is turned from seconds into milliseconds, so 12 gives 12000, and a
            // missing qgts gives 0.
            val record = Minevel.EventRecord(
                event.optString("eventName"),
                event.optJSONObject("parameters"),
                if (event.has("vts")) event.optDouble("vts") else null,
                if (event.has("vtsCurr")) event.optString("vtsCurr") else null,
                event.optLong("qgts") * 1000L
            )
            MinevelManager.instance.lastAddedEvent.postValue(record)
        }

        fun onEventDeleted(event: JSONObject) {
            MinevelLogger.d("event sent: %s", event.optString("eventName"))
        }
    }

    companion object {
        /**
         * The companion exposes the same listener object under the name aiquaSdk.
         */
        val aiquaSdk = EventStoreListener
    }
}
