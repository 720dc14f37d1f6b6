/*
 * Fills in the system work the SDK's push tests need: a scheduler shadow records each work item
 * enqueued to a JobIntentService in a static list, and runSystem loops over started services and
 * that list, running each by hand until both are empty. Tests feed data in with push, set
 * follow-up work going with runSystem, fire or runJob, and read results through shownNotifications
 * and pendingIntentOf.
 */
package com.minevel

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.app.job.JobWorkItem
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.firebase.messaging.RemoteMessage
import com.minevel.sdk.Minevel
import com.syleza.sdk.QG
import marketing.MarketingServer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import org.robolectric.shadows.ShadowPendingIntent

/**
 * What the push, in-app, inbox and geofencing tests add to [MarketingTestSupport]:
 * - [start]: the SDK started as the app starts it, until its remote config is fetched and AIQUA runs;
 * - the system's part: the services a fired PendingIntent starts, the work queued to the SDK's
 *   JobIntentService and the jobs it schedules, run as Android would run them.
 * Tests that use it run with `@Config(shadows = [PushTestSupport.RecordingJobScheduler::class])`.
 */
object PushTestSupport {

    /** [MarketingTestSupport.start] with the given remote config changes, until the SDK is ready. */
    fun start(app: Application, configure: (MarketingServer) -> Unit = {}): MarketingServer {
        // configure is passed by name because the second parameter of MarketingTestSupport.start
        // is keepFirebase, which stays false, so existing FirebaseApps are deleted.
        val server = MarketingTestSupport.start(app, configure = configure)
        // Waits up to 30 s; forgetProcessState set the state back to None, so only the new start
        // can reach Ready.
        MarketingTestSupport.idleUntil { Minevel.initializationState.value == Minevel.InitializationState.Ready }
        return server
    }

    // --- the system's part ---

    /** JobScheduler that keeps the work queued to a job, as the system hands it to the job's service. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    class RecordingJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {
        companion object {
            /**
             * Static, so it is shared by every shadow instance and outlives a test; entries keep
             * enqueue order.
             */
            val work = mutableListOf<Pair<JobInfo, Intent>>()
        }

        @Implementation
        override fun enqueue(job: JobInfo, item: JobWorkItem): Int {
            // Added under the list's lock, the same lock runSystem takes to remove the first
            // entry.
            synchronized(work) { work += job to item.intent }
            return super.enqueue(job, item)
        }
    }

    /** Hands a push to the SDK as the app's messaging service does (its data map). */
    fun push(app: Application, data: Map<String, String>): Boolean =
        QG.getInstance(app).handleRemoteMessage(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())

    /** A push whose "message" is [payload], the shape of the SDK's notification pushes. */
    fun push(app: Application, payload: JSONObject): Boolean = push(app, mapOf("message" to payload.toString()))

    /** A notification payload: source QG, its type, id, title and text ("Title id", "Text id"). */
    fun notificationPayload(id: Long, type: String = "basic"): JSONObject = JSONObject().put("source", "QG")
        .put("type", type).put("notificationId", id).put("title", "Title $id").put("message", "Text $id")

    /** Fires a notification's PendingIntent and runs what it starts, as the system would. */
    fun fire(app: Application, intent: android.app.PendingIntent) {
        intent.send()
        runSystem(app)
    }

    /**
     * Runs what the system would run now: services started by startService (a fired PendingIntent),
     * then the work queued to JobIntentServices (each item through onHandleWork, as the service's
     * worker does), until nothing is left. Scheduled JobServices run only through [runJob].
     */
    fun runSystem(app: Application) {
        val shadowApp = shadowOf(app)
        while (true) {
            MarketingTestSupport.idleUntil { true }
            // Services started since the last pass are handled first, one per loop; a service may
            // queue work that a later pass then runs.
            val started = shadowApp.nextStartedService
            if (started != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(started.component!!.className) as Class<android.app.Service>
                Robolectric.buildService(type, started).create().startCommand(0, 1)
                continue
            }
            // Work comes off in enqueue order; an empty list is the loop's only exit.
            val next = synchronized(RecordingJobScheduler.work) { RecordingJobScheduler.work.removeFirstOrNull() }
                ?: return
            (app.getSystemService(JobScheduler::class.java)).cancel(next.first.id)
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.first.service.className) as Class<JobIntentService>
            val service = Robolectric.buildService(type).create().get()
            // onHandleWork is protected, so it is reached by reflection on the base class; invoke
            // still dispatches to the service's own override.
            JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply {
                isAccessible = true
            }.invoke(service, next.second)
        }
    }

    /** The pending job of [id], if any. */
    fun pendingJob(app: Application, id: Int): JobInfo? = app.getSystemService(JobScheduler::class.java).getPendingJob(id)

    /**
     * Runs the job [id], once the SDK has scheduled it, as the system would: its JobService started
     * with the job's extras.
     */
    fun runJob(app: Application, id: Int): JobService {
        // Polls until the SDK has scheduled the job, failing after 30 s.
        MarketingTestSupport.idleUntil { pendingJob(app, id) != null }
        val job = pendingJob(app, id)!!
        // Cancelled before running, so a second runJob with the same id waits for the SDK to
        // schedule the job again.
        app.getSystemService(JobScheduler::class.java).cancel(id)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(job.service.className) as Class<JobService>
        val service = Robolectric.buildService(type).create().get()
        // Only the id and the job's extras are filled in; the other arguments are null, 0 or
        // false.
        service.onStartJob(JobParameters(null, null, id, job.extras, null, null, 0, false, false, false, null, null, null))
        return service
    }

    /** The SDK's notifications now shown (tag aiqua). */
    fun shownNotifications(app: Application): List<Notification> {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Only notifications tagged aiqua count; one posted with no tag or another tag is left
        // out.
        return manager.activeNotifications.filter { it.tag == "aiqua" }.map { it.notification }
    }

    fun pendingIntentOf(intent: android.app.PendingIntent): Intent =
        (shadowOf(intent) as ShadowPendingIntent).savedIntent
}
