/*
 * Holds push-booster settings taken from remote config in static fields and keeps a single
 * JobScheduler job, identified by one fixed id, in line with them. handlePushCampaigns takes a
 * fetched payload and selects up to campaignLimit campaigns from the front of its "campaigns"
 * array. It skips any campaign in a blackout window or past its time-to-live. Each remaining
 * message is sent to NotificationJobIntentService as a "QG" intent. Until applyRemoteConfig has
 * run, the booster is disabled, the interval is 0 and the campaign limit is 1.
 */
package com.minevel.aiqua.sdk;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.minevel.aiqua.sdk.remoteconfig.RemoteConfig;
import com.minevel.common.MinevelLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Public static class for binding remote configurations after remote configuration has been fetched
 */
public abstract class PushBooster {
    public static boolean pushBoosterEnabled;
    /**
     * In minutes; an interval of 0 means no job gets scheduled.
     */
    private static long intervalMinutes;
    private static int campaignLimit = 1;

    /**
     * Replaces all three settings, then immediately brings the scheduled job in line with them.
     */
    static void applyRemoteConfig(Context context, RemoteConfig config) {
        pushBoosterEnabled = config.getEnablePushBooster();
        intervalMinutes = config.getPbFetchInterval();
        campaignLimit = config.getPbMaxCampaigns();

        //schedule or cancels job
        scheduleJob(context);
    }

    /**
     * An existing job with this id is cancelled when the booster is disabled or the job's interval
     * differs from the configured one. A new job is built only when the booster is enabled and the
     * interval is nonzero. For example, 30 minutes gives 1,800,000 ms.
     */
    private static void scheduleJob(Context context) {
        if (context == null) {
            return;
        }
        long intervalMillis = 60000L * intervalMinutes; //in milliseconds
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            MinevelLogger.w("no job scheduler");
            return;
        }
        ComponentName component = null;

        MinevelLogger.d("Number of scheduled jobs: %d", jobScheduler.getAllPendingJobs().size());
        for (JobInfo job : jobScheduler.getAllPendingJobs()) {
            if (job.getId() == 73635609
                && (!pushBoosterEnabled || job.getIntervalMillis() != intervalMillis)) {
                jobScheduler.cancel(job.getId());
            }
        }

        if (pushBoosterEnabled && intervalMillis != 0) {
            component = new ComponentName(context, JobSchedulerService.class);
            JobInfo.Builder builder = new JobInfo.Builder(73635609, component)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

            // The job cannot run for at least five minutes, and must run by the configured
            // interval. It needs only some network connection.
            builder.setMinimumLatency(300000) //5min
                .setOverrideDeadline(intervalMillis);

            // JobScheduler.schedule replaces any pending job with the same id, so at most one such
            // job stays pending.
            jobScheduler.schedule(builder.build());
            MinevelLogger.d("scheduled the job to send an event to the server");
        }
    }

    /**
     * Takes the first min(campaignLimit, count) campaigns and walks them from last to first. For
     * example, five campaigns with a limit of 3 visit indices 2, 1, 0, while two campaigns visit
     * 1, 0. An empty array or a limit of 0 visits nothing. Any exception, including a missing
     * "campaigns" array or message, ends processing; campaigns already sent stay sent.
     */
    public static void handlePushCampaigns(Context context, JSONObject notification) {
        try {
            if (notification.has("push_notifications")) {
                JSONObject pushBundle = notification.getJSONObject("push_notifications");
                JSONArray campaignsArray = pushBundle.optJSONArray("campaigns");
                int pushCampaignCount = campaignsArray.length();
                int campaignIndex = pushCampaignCount - 1;
                if (campaignLimit <= pushCampaignCount) {
                    campaignIndex = campaignLimit - 1;
                }


                if (campaignIndex >= 0) {
                    for (; campaignIndex >= 0; campaignIndex--) {

                        JSONObject campaign = campaignsArray.getJSONObject(campaignIndex);
                        JSONObject message = campaign.getJSONObject("message");

                        if (isInBlackout(campaign)) {
                            continue;
                        }

                        if (isExpired(campaign)) {
                            continue;
                        }

                        if (message != null && message.length() != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("message", message.toString());
                            // Labels the bundle with the push-booster source so the service
                            // receives it along with the message.
                            bundle.putString("aiq_push_source_key", "aiq_source_push_booster");

                            Intent intent = new Intent(context, NotificationJobIntentService.class);
                            intent.setAction("QG");
                            intent.putExtras(bundle);
                            NotificationJobIntentService.dispatchWork(context, intent);
                        } else {
                            MinevelLogger.d("message is empty");
                        }
                    }
                }
            }
        } catch (Exception e) {
            MinevelLogger.d(e, "Exception in Push Booster");
        }
    }

    /**
     * time_to_live is an absolute epoch time in seconds, compared with the current time in seconds
     * and expiring at equality. Zero, negative or missing values never expire.
     */
    private static boolean isExpired(JSONObject campaign) {
        long timeToLive = campaign.optLong("time_to_live", 0L); //0 as in default time to live
        if (timeToLive > 0) {
            long now = System.currentTimeMillis() / 1000;
            return now >= timeToLive;
        }

        return false;
    }

    /**
     * start and end are HHmm strings compared as integers with the current UTC time, both bounds
     * inclusive. For 2200 to 0600 the window spans midnight, so 2330 and 0500 are in blackout and
     * 0700 is not. Equal, empty or unparsable bounds mean no blackout; two missing bounds both
     * default to "0000" and so match.
     */
    private static boolean isInBlackout(JSONObject jsonObject) {
        if (jsonObject.has("blackout")) {
            try {
                JSONObject blackoutJSON = jsonObject.getJSONObject("blackout");
                String startTimeString = blackoutJSON.optString("start", "0000");
                String endTimeString = blackoutJSON.optString("end", "0000");
                if (!startTimeString.isEmpty() && !endTimeString.isEmpty()
                    && !startTimeString.equalsIgnoreCase(endTimeString)) {
                    long startTime = Long.parseLong(startTimeString);
                    long endTime = Long.parseLong(endTimeString);
                    // Locale.ENGLISH keeps the formatted digits ASCII, so parseLong can read them.
                    // "0930" parses as 930, which still orders correctly.
                    DateFormat gmtFormat = new SimpleDateFormat("HHmm", Locale.ENGLISH);
                    gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    long utcTime =
                        Long.parseLong(gmtFormat.format(Calendar.getInstance().getTime()));

                    boolean timeSpansTwoDays = startTime > endTime;

                    boolean afterStartTime = utcTime >= startTime;
                    boolean beforeEndTime = utcTime <= endTime;


                    return timeSpansTwoDays ? (afterStartTime || beforeEndTime) : (afterStartTime && beforeEndTime);
                }
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }
}
