/*
 * Counts app sessions from foreground and background signals and reports the pending count as a
 * "sessions" event to the analytics endpoint stored in PreferenceStore. Session handling, flushes
 * and alarm callbacks all go through runOnWorker, so the in-memory fields and the "SessionTracker"
 * prefs keys sessionCount and lastTrackSessionTimestamp are read and reset on one thread. Reports
 * are throttled by the configured aggregation interval, and an RTC_WAKEUP alarm sends a broadcast
 * to SessionTrackReceiver so that it tries again later. reportFatalError stores a crash event that
 * syncPending posts later, alongside a pending Rollbar item.
 */
package com.minevel.aiqua.sdk

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.collection.ArrayMap
import com.minevel.aiqua.sdk.remoteconfig.Analytics
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.common.MinevelLogger
import com.minevel.internal.MinevelManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

internal object SessionTracker {

    private const val ACTION_SESSION_SYNC_TIMEOUT = "com.minevel.aiqua.sdk.SessionTracker.ACTION_SESSION_SYNC_TIMEOUT"

    /**
     * Started when the object is first initialized and never quit; every task posted through
     * handler runs on this one thread in order.
     */
    private val workerThread = HandlerThread(SessionTracker::class.java.simpleName).apply {
        start()
    }

    private val handler = Handler(workerThread.looper)

    /**
     * An empty value also marks package info as not yet loaded, so loadPackageInfo retries on
     * every call while it stays empty.
     */
    var appVersionName: String = ""
        private set
    private var appVersionCode: Long = 0
    var targetSdkVersion: Int = 0
        private set

    /**
     * Stays empty until handleForeground starts the first session.
     */
    private var sessionId: String = ""

    fun getSessionId(): String {
        return sessionId
    }

    /**
     * Zero, as at start-up or after any foreground, makes the next foreground count as a new
     * session, because the current time minus zero is above the threshold.
     */
    private var lastBackgroundTime: Long = 0

    private const val BACKGROUND_THRESHOLD = 1800000L  // 30 min in milliseconds

    /** flush the session report immediately */
    fun flush(context: Context) {
        // A flush skips only the cooldown. It still does nothing when the analytics config is
        // missing or the count is zero.
        runOnWorker {
            flushSync(context)
        }
    }

    private fun flushSync(context: Context) {
        MinevelLogger.d("flush")
        trackSessions(context, true)
    }

    /**
     * Calls loadPackageInfo first so that the version fields are filled before they are read.
     */
    private fun buildCommonParams(context: Context): Map<String, Any?> {
        loadPackageInfo(context)

        return ArrayMap<String, Any?>().apply {
            put("identifier", context.packageName)
            // Uses the coordinator's id first, then the stored "appId", and "Unknown" only if that
            // lookup yields null.
            put("app_id", QuantumCoordinator.getAppId() ?: SdkUtil.getDefaultPrefs(context).getString("appId", "") ?: "Unknown")
            put("app_version", appVersionName)
            put("target_sdk_version", targetSdkVersion)
            put("minevel_id", SdkUtil.getUserId(context))
            put("session_id", getSessionId())
            put("sdk_version", MinevelManager.sdkVersion)
            put("sdk_type", MinevelManager.sdkType)
            put("model", "${Build.MANUFACTURER} ${Build.MODEL}")
            put("os_version", Build.VERSION.SDK_INT.toString())
            // For example "en_US" becomes "en-US".
            put("language", Locale.getDefault().toString().replace("_", "-"))
            put("build_flavor", MinevelManager.flavor)
            put("build_type", "release")
            put("build_number", appVersionCode)
        }
    }

    /**
     * Blocking network I/O on the calling thread; the callers here use the worker thread or
     * Dispatchers.IO. Returns true only for a 2xx status. It returns false with no request when
     * the airis config, domain or api is missing, and also on any throwable. The connection is
     * disconnected in every case.
     */
    private fun postEvent(context: Context, body: JSONObject): Boolean {
        var success = false
        var urlConnection: HttpURLConnection? = null
        try {
            val eventName = body.optString("event", "no event name")

            val domain: String
            val apiUrl: String
            val airis: Analytics.Airis = PreferenceStore(context).analytics?.airis ?: return false

            domain = airis.domain ?: return false
            apiUrl = airis.api ?: return false

            val url = URL(apiUrl)
            MinevelLogger.d("track event: %s", eventName)
            val conn = url.openConnection() as HttpURLConnection
            urlConnection = conn
            conn.requestMethod = "POST"
            conn.connectTimeout = 10_000
            conn.readTimeout = 30_000
            conn.useCaches = false
            conn.doOutput = true
            conn.addRequestProperty("content-type", "application/json")
            conn.connect()
            conn.outputStream.use { os ->
                body.put("host", domain)
                os.write(body.toString().toByteArray(Charsets.UTF_8))
            }

            val statusCode = conn.responseCode
            success = statusCode in 200..299
            MinevelLogger.d("track event response: %s, %d", eventName, statusCode)
        } catch (t: Throwable) {
            MinevelLogger.d(t, "track event failed: %s", body)
        } finally {
            urlConnection?.disconnect()
        }
        return success
    }

    /**
     * Common params are added first and custom params second, both with the "ce_" prefix, so a
     * custom key replaces a common one with the same name. For example "count" becomes "ce_count".
     * Any throwable yields null, and callers must handle that.
     */
    private fun createEventBody(
        context: Context,
        eventName: String,
        customParams: Map<String, Any?>?,
    ): JSONObject? {
        return try {
            val body = JSONObject()
            body.put("event", eventName)
            body.put("cookie", SdkUtil.getUserId(context))
            body.put("os", "Android " + Build.VERSION.RELEASE)
            body.put("app", "android")
            body.put("timestamp", System.currentTimeMillis())

            val commonParams = buildCommonParams(context)
            commonParams.forEach { (k, v) ->
                body.put("ce_$k", v)
            }

            customParams?.forEach { (k, v) ->
                body.put("ce_$k", v)
            }

            body
        } catch (t: Throwable) {
            MinevelLogger.d(t, "create event body failed")
            null
        }
    }

    /**
     * Request code 0 and the fixed explicit intent make every call resolve to the same
     * PendingIntent, which lets cancelSyncAlarm match the alarm set earlier. FLAG_IMMUTABLE is
     * required when targeting Android 12 and above.
     */
    private fun createSyncPendingIntent(context: Context): PendingIntent {
        val intent = Intent(ACTION_SESSION_SYNC_TIMEOUT).apply {
            `package` = context.packageName
            component = ComponentName(context, SessionTrackReceiver::class.java)
        }
        return PendingIntent.getBroadcast(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * API 33 and above needs the PackageInfoFlags overload, and API 28 and above exposes
     * longVersionCode. targetSdkVersion becomes -1 when applicationInfo is null. Failures are only
     * logged and leave the fields at their defaults.
     */
    fun loadPackageInfo(context: Context) {
        if (appVersionName.isEmpty()) {
            try {
                val pkgInfo = if (Build.VERSION.SDK_INT >= 33) {
                    context.packageManager.getPackageInfo(
                        context.packageName, PackageManager.PackageInfoFlags.of(0)
                    )
                } else {
                    context.packageManager.getPackageInfo(context.packageName, 0)
                }
                targetSdkVersion = pkgInfo.applicationInfo?.targetSdkVersion ?: -1
                appVersionName = pkgInfo.versionName ?: ""
                appVersionCode = if (Build.VERSION.SDK_INT >= 28) pkgInfo.longVersionCode else pkgInfo.versionCode.toLong()
                MinevelLogger.d("prepare (target sdk and app version): %d, %s, %d", targetSdkVersion, appVersionName, appVersionCode)
            } catch (t: Throwable) {
                MinevelLogger.d(t, "failed to get package info")
            }
        }
    }

    /**
     * The aggregation value is in seconds, so 3600 gives 3,600,000 ms. A zero or missing value
     * means no alarm is set. atTime is wall-clock time because of RTC_WAKEUP.
     */
    private fun scheduleSyncAlarm(context: Context, atTime: Long) {
        val config: Analytics? = PreferenceStore(context).analytics

        val intervalSec = config?.airis?.aggregation ?: 0L
        val intervalInMs = intervalSec * 1000

        if (intervalInMs == 0L) {
            return
        }

        // Clears any earlier alarm for this PendingIntent before setting the new time.
        cancelSyncAlarm(context)
        val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        MinevelLogger.d("arrange sync alarm: %d", atTime)
        am.set(AlarmManager.RTC_WAKEUP, atTime, createSyncPendingIntent(context))
    }

    /**
     * Returns early under the same zero-interval condition that keeps scheduleSyncAlarm from
     * setting anything.
     */
    private fun cancelSyncAlarm(context: Context) {
        val config: Analytics? = PreferenceStore(context).analytics
        val intervalSec = config?.airis?.aggregation ?: 0L // in sec
        val intervalInMs = intervalSec * 1000

        if (intervalInMs == 0L) {
            return
        }
        val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        am.cancel(createSyncPendingIntent(context))
    }

    /**
     * Decides in order: missing config means return; a zero count means only reschedule; within
     * the cooldown means reschedule at the end of the cooldown; otherwise post and reschedule from
     * now.
     */
    private fun trackSessions(context: Context, isFlush: Boolean) {
        loadPackageInfo(context)

        val analytics = PreferenceStore(context).analytics
        val airis = analytics?.airis
        if (airis == null || airis.domain.isNullOrEmpty() || airis.api.isNullOrEmpty()) {
            MinevelLogger.d("track session but no analytics")
            return
        }

        val intervalSec = airis.aggregation ?: 0L // in sec
        // For example aggregation 600 gives 600,000 ms. If the last sync was at T and now is
        // T+200,000, this is a cooldown and the alarm is set for T+600,000.
        val intervalInMs: Long = (intervalSec * 1000).toLong()

        val prefs = SdkUtil.getSharedPrefs(context, "SessionTracker")

        val count = prefs.getInt("sessionCount", 0)
        if (count == 0) {
            MinevelLogger.d("track session but no session count: %d", count)
            scheduleSyncAlarm(context, System.currentTimeMillis() + intervalInMs)
            return
        }

        // sync check
        val lastSyncTs = prefs.getLong("lastTrackSessionTimestamp", 0)
        // A zero interval turns off the cooldown. If there has never been a sync, lastSyncTs is 0,
        // so the elapsed time is huge and the count is posted.
        if (!isFlush && (intervalInMs != 0L && System.currentTimeMillis() - lastSyncTs < intervalInMs)) {
            MinevelLogger.d("track session but is cool down: %d", count)
            prefs.edit().putInt("sessionCount", count).commit()
            scheduleSyncAlarm(context, lastSyncTs + intervalInMs)
            return
        }

        val eventBody = createEventBody(context, "sessions", mapOf("count" to count))
        if (eventBody != null) {
            if (postEvent(context, eventBody)) {
                MinevelLogger.d("track session success: %d", count)
                // The timestamp and the reset count are written in one synchronous commit. Because
                // everything runs on the worker, no foreground increment can fall between the read
                // and the reset.
                prefs.edit().putLong("lastTrackSessionTimestamp", System.currentTimeMillis()).putInt("sessionCount", 0).commit()
            } else {
                MinevelLogger.d("track session failed: %d", count)
                // On failure the count is kept, so the next attempt reports the sessions that have
                // built up.
                prefs.edit().putInt("sessionCount", count).commit()
            }
        }
        // Rescheduled even when the body could not be built.
        scheduleSyncAlarm(context, System.currentTimeMillis() + intervalInMs)
    }

    class SessionTrackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            context ?: return
            // onReceive returns right after posting. The report then runs later on the worker
            // thread with the same context.
            runOn {
                MinevelLogger.d("onReceive: %s", intent)
                trackSessions(context, false)
            }
        }
    }

    fun notifyForeground(context: Context) {
        runOnWorker {
            handleForeground(context)
        }
    }

    private fun handleForeground(context: Context) {
        val currentTime = System.currentTimeMillis()
        // For example, a 1,200,000 ms gap (20 min) keeps the session, while 2,400,000 ms (40 min)
        // is above 1,800,000 ms and starts a new one.
        val isNewSession = currentTime - lastBackgroundTime > BACKGROUND_THRESHOLD
        lastBackgroundTime = 0

        if (isNewSession) {
            // New session value format: {MinevelId}_{unixTimestamp}
            sessionId = "${SdkUtil.getUserId(context)}_$currentTime"

            val prefs = SdkUtil.getSharedPrefs(context, "SessionTracker")
            val count = prefs.getInt("sessionCount", 0) + 1
            // apply writes to disk asynchronously, but the in-memory prefs already hold the new
            // count when trackSessions reads it just below.
            prefs.edit().putInt("sessionCount", count).apply()

            MinevelLogger.d("onForeground (new session): %s, %d", sessionId, count)

            // report session immediately if there is no cooldown
            trackSessions(context, false)

        } else {
            // Session value remains the same if return to foreground before 30 min of background time
            MinevelLogger.d("onForeground: %s", sessionId)
        }
    }

    fun notifyBackground() {
        runOnWorker {
            onBackground()
        }
    }

    private fun onBackground() {
        MinevelLogger.d("onBackground: %s", sessionId)
        lastBackgroundTime = System.currentTimeMillis()
    }

    private fun runOnWorker(task: Runnable) {
        // When already on the worker, the task runs inline so that nested calls keep their order
        // instead of queueing behind later tasks. Both paths catch and log any throwable.
        if (Looper.myLooper() == workerThread.looper) {
            runSafely(task)
            return
        }
        postTask(task)
    }

    private fun postTask(task: Runnable) {
        handler.post(prepareTask(task))
    }

    private fun runSafely(task: Runnable) {
        try {
            task.run()
        } catch (t: Throwable) {
            MinevelLogger.d(t, "execute failed")
        }
    }

    private fun prepareTask(task: Runnable): Runnable {
        return Runnable {
            runSafely(task)
        }
    }

    /**
     * Inline wrapper so that a Kotlin lambda can be handed to runOnWorker.
     */
    private inline fun runOn(crossinline task: () -> Unit) {
        runOnWorker { task() }
    }

    private fun syncPendingData(context: Context) {
        val storage = PreferenceStore(context)

        val rollbarPendingEvent = storage.rollbarUncaughtException
        if (rollbarPendingEvent != null) {
            // The posts run on Dispatchers.IO and not on the worker, and the two sends are
            // independent of each other. Each stored event is cleared only after its own send
            // succeeds.
            CoroutineScope(Dispatchers.IO).launch {
                val success = RollbarReporter.postItem(context, rollbarPendingEvent)
                if (success) {
                    storage.rollbarUncaughtException = null
                }
            }
        }

        val airisPendingEvent = storage.airisUncaughtException
        if (airisPendingEvent != null) {
            CoroutineScope(Dispatchers.IO).launch {
                val success = postEvent(context, airisPendingEvent)
                if (success) {
                    // The crash count is reset only together with a successful Airis send, so it
                    // keeps growing across crashes until one report gets through.
                    storage.airisCrashCount = 0
                    storage.airisUncaughtException = null
                }
            }
        }
    }

    fun syncPending(context: Context) {
        runOnWorker {
            syncPendingData(context)
        }
    }

    /**
     * Runs synchronously on the calling thread and sends nothing itself. It raises the stored
     * crash count, builds a "fatal_error" event with ce_error and ce_count, and stores it for
     * syncPending. Each call replaces the previously stored event, and the stored value is null if
     * building the body failed.
     */
    fun reportFatalError(context: Context, t: Throwable) {
        val storage = PreferenceStore(context)
        val count = storage.airisCrashCount + 1
        storage.airisCrashCount = count
        val eventBody = createEventBody(
            context, "fatal_error", ArrayMap<String, Any?>().apply {
                put("error", t.javaClass.name + ": " + t.message)
                put("count", count)
            }
        )
        MinevelLogger.d("onFatalError: %s, %s", t.message, eventBody)
        storage.airisUncaughtException = eventBody

    }
}
