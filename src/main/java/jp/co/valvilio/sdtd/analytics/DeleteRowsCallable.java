/*
 * Removes the rows that a successful upload covered. It runs on the tracker's executor and reports
 * through its Boolean whether a first stored row was found.
 */
package jp.co.valvilio.sdtd.analytics;

import android.database.Cursor;
import android.database.SQLException;

import java.util.concurrent.Callable;

public final class DeleteRowsCallable implements Callable<Boolean> {
    public final AnalyticsTracker tracker;
    public final int count;

    public DeleteRowsCallable(AnalyticsTracker tracker, int count) {
        this.tracker = tracker;
        this.count = count;
    }

    // Deletes count rows with consecutive ids, starting at the first stored row.
    @Override
    public final Boolean call() {
        AnalyticsDatabase analyticsDatabase = AnalyticsDatabase.getInstance(tracker.context);
        // -1 means no row was found. It stays -1 when the query throws or the table is empty, and
        // then call returns false without deleting anything.
        int firstId = -1;

        Cursor cursor;
        queryFirstId:
        {
            try {
                cursor = analyticsDatabase.database.query("rakuten_analytics", null, null, null, null, null, null);
            } catch (SQLException e) {
                break queryFirstId;
            }
            if (cursor.moveToFirst()) {
                firstId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
            }

            cursor.close();
        }

        if (firstId < 0) {
            return false;
        } else {
            // For example, with firstId 5 and count 3, this deletes ids 5, 6 and 7. Ids missing
            // from that range remove nothing, and the loop does not look further.
            for (int id = firstId; id < count + firstId; id++) {
                try {
                    analyticsDatabase.database.delete("rakuten_analytics", "_id=" + id, null);
                } catch (SQLException e) {
                }
            }

            return true;
        }
    }
}
