/*
 * Turns a silent push's events string into a JobScheduler job that runs SilentPushEventJobService
 * with that string in its extras once any network is available. Nothing is scheduled for a null,
 * empty or "[]" string, and each failure is only logged, so the caller never learns the outcome.
 */
package com.minevel.aiqua.sdk

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import com.minevel.common.MinevelLogger

internal class JobSchedulerSilentPushHandler(private val context: Context) : SilentPushHandler {

    /**
     * Initial backoff of 30 s, which the exponential policy set below grows on each retry the
     * service asks for.
     */
    private val retryBackoffMs = 30000L

    override fun scheduleJob(events: String?) {
        if (events == null || events.isEmpty() || events == "[]") {
            MinevelLogger.Loggers.e("There are no events in data, skip it")
            return
        }

        try {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler

            if (jobScheduler != null) {
                val bundle = PersistableBundle()
                bundle.putString("events", events)

                val componentName =
                    ComponentName(context, SilentPushEventJobService::class.java)

                // The id is fixed, so a second push before the first job runs replaces the pending
                // job and only the newest events are handled.
                val jobInfo =
                    JobInfo.Builder(73635610, componentName)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setExtras(bundle)
                        .setBackoffCriteria(retryBackoffMs, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                        .build()

                val resultCode = jobScheduler.schedule(jobInfo)

                if (resultCode == JobScheduler.RESULT_SUCCESS) {
                    MinevelLogger.Loggers.d("Job scheduled successfully")
                } else {
                    MinevelLogger.Loggers.e("Job scheduling failed")
                }
            } else {
                MinevelLogger.Loggers.e("Job scheduling failed (no scheduler)")
            }
        } catch (e: Exception) {
            MinevelLogger.Loggers.e(e, "Failed to init JobScheduler or schedule the job")
        }
    }
}
