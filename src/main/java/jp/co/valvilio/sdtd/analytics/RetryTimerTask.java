/*
 * Runs on a repeating timer after a failed send and, while no send has succeeded, forces a new
 * flush under the tracker's lock. When it stops, it also clears the retrying and sending flags.
 */
package jp.co.valvilio.sdtd.analytics;

import java.util.Timer;
import java.util.TimerTask;

public final class RetryTimerTask extends TimerTask {
    public int attempts;
    public final AnalyticsTracker tracker;
    public final Timer timer;


    public RetryTimerTask(AnalyticsTracker tracker, Timer timer) {
        attempts = 0;
        this.tracker = tracker;
        this.timer = timer;
    }

    // Retries three times, then cancels the timer on the fourth run or once a send succeeded.
    @Override
    public final void run() {
        tracker.retrying = true;
        // attempts is incremented before the compare, so runs 1 to 3 flush and run 4 cancels. Once
        // sendSucceeded is true, the check short-circuits and attempts is not counted.
        if (!tracker.sendSucceeded && ++attempts != 4) {
            // Cleared first so that a send still marked in progress from the failed attempt does
            // not block this flush.
            tracker.sending = false;
            synchronized (tracker) {
                if (!tracker.sending) {
                    tracker.sending = true;
                    tracker.flush();
                }
                return;
            }
        }

        timer.cancel();
        tracker.retrying = false;
        tracker.sending = false;
    }
}
