/*
 * Handles a successful upload. It marks the tracker as having sent, then deletes the sent rows on
 * the tracker's executor and waits for that to finish while holding the tracker lock. Afterwards
 * it reloads what remains and starts the next send if anything is left.
 */
package jp.co.valvilio.sdtd.analytics;

import com.android.volley.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class DeleteSuccessListener implements Response.Listener {
    public final AnalyticsTracker tracker;
    public final int count;

    public DeleteSuccessListener(AnalyticsTracker tracker, int count) {
        this.tracker = tracker;
        this.count = count;
    }

    @Override
    public final void onResponse(Object response) {
        AnalyticsResponse analyticsResponse = (AnalyticsResponse) response;

        tracker.sendSucceeded = true;
        boolean deleteSuccessful = false;
        synchronized (tracker) {
            Future<Boolean> future = tracker.executor.submit(new DeleteRowsCallable(tracker, count));
            try {
                // get blocks this callback's thread until the delete finishes. If it is
                // interrupted or the delete fails, deleteSuccessful stays false.
                deleteSuccessful = future.get();
            } catch (InterruptedException e) {
                e.getMessage();
            } catch (ExecutionException e) {
                e.getMessage();
            }
        }

        // When the delete fails, pendingEvents and sending are left as they are, and no further
        // send is started.
        if (deleteSuccessful) {
            tracker.pendingEvents = tracker.database.loadParameters();
            tracker.sending = false;
            if (tracker.pendingEvents != null && tracker.pendingEvents.size() > 0) {
                tracker.sendPending(tracker.requestQueue);
            }
        }
    }
}
