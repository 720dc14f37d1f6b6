/*
 * On a failed send, clears the success flag and the pending batch. Unless a retry is already
 * running, it starts a timer that runs RetryTimerTask every 60 seconds, with the first run after
 * 60 seconds.
 */
package jp.co.valvilio.sdtd.analytics;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Timer;

public final class ErrorListener implements Response.ErrorListener {
    public final AnalyticsTracker tracker;

    public ErrorListener(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        tracker.sendSucceeded = false;
        tracker.pendingEvents = null;
        // retrying only becomes true when a RetryTimerTask first runs. Errors that arrive before
        // then each start their own timer.
        if (!tracker.retrying) {
            Timer timer = new Timer();
            timer.schedule(new RetryTimerTask(tracker, timer), 60000L, 60000L);
        }
    }
}
