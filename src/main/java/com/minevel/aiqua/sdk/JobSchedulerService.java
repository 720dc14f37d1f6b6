/*
 * A JobService whose only work is one user-details fetch; the fetch's callback releases the job.
 */
package com.minevel.aiqua.sdk;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.minevel.common.MinevelLogger;

/**
 * The push-booster job that PushBooster schedules (id 73635609): it fetches the user server, whose
 * answer brings the push campaigns that PushBooster then shows. The job ends when the answer has
 * been handled; a failed fetch leaves it to the system's timeout.
 */
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        MinevelLogger.d("push booster job starts");
        // Neither in-app campaigns nor geofences: the request asks only for push campaigns.
        QuantumCoordinator.getInstance(getApplicationContext()).fetchUserDetails(false, false, () -> jobFinished(params, false));
        // True keeps the job running until jobFinished, whose false asks for no reschedule.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // True asks the system to reschedule the job when it is stopped early.
        return true;
    }
}
