/*
 * Parses a payload's blackout bounds once, then answers for any instant whether it falls inside
 * the window. Both bounds are kept as HHmm integers, so comparisons work on plain numbers.
 */
package com.minevel.aiqua.sdk.notification;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The daily window, in UTC, in which a push must not be shown. The payload's "blackout" object
 * has the schema of the push-booster campaigns: "start" and "end" as HHmm, for example 2200 and
 * 0600. A start after the end wraps midnight; both bounds are inside the window, and equal bounds
 * mean no blackout.
 */
public final class BlackoutWindow {
    private final int start;
    private final int end;

    private BlackoutWindow(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static BlackoutWindow parse(JSONObject json) throws BlackoutSchemaException {
        return new BlackoutWindow(parseTime(json, "start"), parseTime(json, "end"));
    }

    private static int parseTime(JSONObject json, String key) throws BlackoutSchemaException {
        // A missing key reads as empty and fails the four-digit match. "600" fails as well; only
        // "0600" passes.
        String value = json.optString(key, "");
        if (!value.matches("\\d{4}")) {
            throw new BlackoutSchemaException("blackout " + key + " is not HHmm: " + value);
        }
        int time = Integer.parseInt(value);
        // Hour and minute are checked separately: 2400 and 1260 are rejected, 2359 passes.
        if (time / 100 > 23 || time % 100 > 59) {
            throw new BlackoutSchemaException("blackout " + key + " is out of range: " + value);
        }
        return time;
    }

    public boolean isActiveAt(long millis) {
        // For example, 0000 to 0000 blocks nothing, rather than the whole day.
        if (start == end) {
            return false;
        }
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(millis);
        // The UTC time of day as HHmm: 23:30 gives 2330, comparable with the bounds.
        int time = utc.get(Calendar.HOUR_OF_DAY) * 100 + utc.get(Calendar.MINUTE);
        // With 2200 to 0600, 2330 and 0600 are inside and 0601 is not. With 0900 to 1700, both
        // 0900 and 1700 are inside.
        return start > end ? (time >= start || time <= end) : (time >= start && time <= end);
    }
}
