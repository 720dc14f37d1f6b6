/*
 * Reads the events JSON from the job extras, works out whether in-app and geofence data are
 * wanted, waits a random 5 to 10 seconds on an IO coroutine and then asks QuantumCoordinator to
 * fetch user details. onStartJob returns true, so the job stays open until jobFinished is called,
 * and each path through handleEvents calls it once without rescheduling.
 */
package com.minevel.aiqua.sdk

import android.app.job.JobParameters
import android.app.job.JobService
import com.minevel.aiqua.geofence.GeofenceCapabilityChecker
import com.minevel.aiqua.sdk.location.LocationFetcher
import com.minevel.common.MinevelLogger
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException

internal class SilentPushEventJobService : JobService() {
    private var retryCount = 0
    private val maxRetries = 3
    private val inAppEventName = "update_inapps"
    private val geofenceEventName = "update_geofences"

    override fun onStartJob(params: JobParameters?): Boolean {
        // Per-instance counter: with maxRetries 3, starts one to three do the work and a fourth
        // finishes at once without fetching.
        if (retryCount >= maxRetries) {
            MinevelLogger.Loggers.e("Max retries reached, finish the job")
            jobFinished(params, false)
        } else {
            retryCount++
            handleEvents(params)
        }

        return true
    }

    /**
     * Returning true asks the system to reschedule using the backoff set when the job was
     * scheduled.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        MinevelLogger.Loggers.d("Job stopped")
        return true
    }

    private suspend fun randomDelay() {
        // nextLong(0, 5001) gives 0 to 5000, so the total is 5000 to 10000 ms.
        val delay = Random.nextLong(0, 5001) + 5000 // 5 - 10 seconds
        MinevelLogger.Loggers.d("Delay fetching for ${delay}ms")
        delay(delay)
    }

    private fun handleEvents(params: JobParameters?) {
        MinevelLogger.Loggers.d("Silent push event handler: Job starts")

        val bundle = params?.extras
        val events = bundle?.getString("events")

        if (bundle == null || events == null) {
            MinevelLogger.Loggers.d("Invalid silent push payload, finish the job")
            jobFinished(params, false)
            return
        }

        MinevelLogger.Loggers.d("Events from the silent push: $events")

        try {
            val array = JSONArray(events)
            val eventMap = HashMap<String, Int>()
            // Each element must be an object with an "event" string, otherwise a JSONException
            // ends the job without a fetch; unknown names are skipped and repeats set the same key
            // again.
            for (i in 0 until array.length()) {
                val event = array.getJSONObject(i)
                val eventName = event.getString("event")

                if (eventName == geofenceEventName) {
                    eventMap["geofencing"] = 1
                } else if (eventName == inAppEventName) {
                    eventMap["inapp"] = 1
                }
            }

            val syleZa: QuantumCoordinator? =
                QuantumCoordinator.getInstance(applicationContext)
            val locationFetcher = LocationFetcher(this)
            var geofencingEnabled = GeofenceCapabilityChecker(this, locationFetcher)
                .updateGeofenceCapability()
            val isInAppEnabled = eventMap["inapp"] == 1
            // Geofence data is requested only when the push asked for it and the capability check
            // returned true.
            val isGeofenceEnabled = eventMap["geofencing"] == 1 && geofencingEnabled

            // On success the coroutine calls jobFinished once the delayed fetch has run.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    randomDelay()
                    syleZa?.fetchUserDetails(isInAppEnabled, isGeofenceEnabled, null)
                } finally {
                    // Runs even when the delay is cancelled, the fetch throws or the coordinator
                    // is null, so the job is always closed.
                    jobFinished(params, false)
                }
            }
        } catch (e: JSONException) {
            MinevelLogger.Loggers.e(e, "Failed to get events from json")
            jobFinished(params, false)
        } catch (e: Exception) {
            MinevelLogger.Loggers.e(e, "An Exception occurred when running the job")
            jobFinished(params, false)
        }
    }
}
