/*
 * Timer task that calls the tracker's flush each time its timer fires.
 */
package jp.co.valvilio.sdtd.analytics;

import java.util.TimerTask;

public final class FlushTimerTask extends TimerTask {
    public final AnalyticsTracker tracker;

    public FlushTimerTask(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        tracker.flush();
    }
}
