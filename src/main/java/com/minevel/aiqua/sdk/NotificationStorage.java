/*
 * Keeps two rolling histories in the default SharedPreferences, each stored as a JSON array
 * string: received notifications under "notificationStringArray" and (notificationId, rno) pairs
 * under "notificationTupleArray". storeNotification first prepares the notification: it strips
 * system keys from its qgPayload and stamps it. It then appends it, either pruning expired entries
 * or dropping the oldest so the array stays within the configured limit. The tuple list is capped
 * at ten entries, and hasNotificationTuple searches it for a matching pair. Every writer reads the
 * whole string, rebuilds the array and writes it back. Parse failures are logged and leave the
 * stored value unchanged.
 */
package com.minevel.aiqua.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.minevel.common.MinevelLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for storing notifications in shared preference.
 */
abstract class NotificationStorage {

    /**
     * Builds a new formatter on each call. The pattern has no zone field, so the text is in the
     * formatter's default time zone; Locale.ROOT keeps the digits ASCII.
     */
    private static synchronized String formatTimestamp(Date date) {
        String iso8601 = "yyyy-MM-dd'T'HH:mm:ss";
        return new SimpleDateFormat(iso8601, Locale.ROOT).format(date);
    }

    /**
     * @return json array string representing the collection of stored notifications
     */
    static String getStoredNotifications(Context context) {
        // Returns the raw stored string, or "[]" when nothing has been stored.
        SharedPreferences preferences = SdkUtil.getDefaultPrefs(context);
        return preferences.getString("notificationStringArray", "[]");
    }

    /**
     * A null notification skips the preparation block but is still handed to put when it is
     * appended.
     */
    static void storeNotification(Context context, JSONObject notification) {
        if (notification != null) {
            // Starts as the caller's own object and is replaced by a deep copy only when system
            // keys are present; otherwise qgTimestamp is written onto the caller's object itself.
            JSONObject copy = notification;

            try {
                JSONObject qgPayload = notification.optJSONObject("qgPayload");
                if (qgPayload != null) {
                    // if values belonging to system keys exist, remove them
                    boolean hasQGKeys = false;
                    // A first pass only detects system keys, so the costly copy happens only when
                    // at least one is present.
                    for (String key : EventKeys.SYSTEM_KEYS) {
                        if (qgPayload.has(key)) {
                            hasQGKeys = true;
                            break;
                        }
                    }

                    // only process if there's a key we want to remove
                    if (hasQGKeys) {
                        // create a copy of notification
                        copy = new JSONObject(notification.toString());

                        // create a copy of qgPayload
                        JSONObject qgPayloadCopy = new JSONObject(qgPayload.toString());
                        for (String key : EventKeys.SYSTEM_KEYS) {
                            qgPayloadCopy.remove(key);
                        }

                        // put qgPayload back to notification
                        copy.put("qgPayload", qgPayloadCopy);
                    }
                }
            } catch (Throwable e) {
                MinevelLogger.d(e, "failed to remove system key-value pairs");
            }

            try {
                // The timestamp records when the notification was stored, not when it was sent.
                copy.put("qgTimestamp", formatTimestamp(new Date()));
            } catch (Throwable e) {
                MinevelLogger.d(e, "failed to put qgTimestamp");
            }

            notification = copy;
        }

        JSONArray notificationStorageArray = null;
        String notificationStorageJson = SdkUtil
            .getStringPreferenceOrDefault(context, "notificationStringArray", "[]");
        // Defaults to 20 when no limit has been configured.
        long storageLimit = SdkUtil
            .getLongPreference(context, "maxNumStoredNotifications", 20L);
        try {
            notificationStorageArray = new JSONArray(notificationStorageJson);
            // Below the limit, expired entries are pruned and the new one is appended. At or above
            // it, nothing is pruned: the new one is appended and only the newest storageLimit
            // entries are kept.
            if (notificationStorageArray.length() < storageLimit) {
                notificationStorageArray =
                    filterExpiredNotifications(
                        context,
                        notificationStorageArray,
                        SdkUtil.currentTimeSeconds());
                notificationStorageArray.put(notification);
            } else {
                JSONArray shiftedArray = new JSONArray();
                notificationStorageArray.put(notification);
                int count = notificationStorageArray.length();
                // With a limit of 20 and 20 stored, the append makes 21, start is 1, and indices 1
                // to 20 survive, dropping the oldest. If 25 were stored, start is 6 and the array
                // shrinks to 20.
                int start = count - (int) storageLimit;
                for (int i = start; i < count; i++) {
                    shiftedArray.put(i - start, notificationStorageArray.opt(i));
                }
                notificationStorageArray = new JSONArray(shiftedArray.toString());
            }
        } catch (Throwable e) {
            // If the stored string fails to parse, the array stays null and the write below is
            // skipped, so storage keeps its old value.
            MinevelLogger.d(e, "Error in loading notificationStorageJson in to array");
        }
        if (notificationStorageArray != null) {
            SdkUtil.setStringPreference(
                "notificationStringArray",
                notificationStorageArray.toString(),
                context);
        }
        MinevelLogger.d("Stored Notifications");
        if (notificationStorageArray != null) {
            MinevelLogger.d("Number of stored notifications: %d", notificationStorageArray.length());
            MinevelLogger.d("Notifications: %s", notificationStorageArray);
        }
        MinevelLogger.d("Current time: %d", SdkUtil.currentTimeSeconds());
    }

    /**
     * Uses the same keep-the-newest scheme as storeNotification but with a fixed cap of 10 and no
     * expiry pruning. Duplicate pairs are not checked here.
     */
    static void storeNotificationTuple(Context context, long notificationId, long rno) {
        String notificationTupleJson = SdkUtil
            .getStringPreferenceOrDefault(context, "notificationTupleArray", "[]");
        JSONArray notificationTupleStorageArray = null;
        try {
            JSONObject tuple = new JSONObject();
            tuple.put("notificationId", notificationId);
            tuple.put("rno", rno);
            notificationTupleStorageArray = new JSONArray(notificationTupleJson);
            if (notificationTupleStorageArray.length() < 10) {
                notificationTupleStorageArray.put(tuple);
            } else {
                JSONArray shiftedArray = new JSONArray();
                notificationTupleStorageArray.put(tuple);
                int count = notificationTupleStorageArray.length();
                // With 10 stored, the append makes 11, start is 1, and indices 1 to 10 are kept.
                int start = count - 10;
                for (int i = start; i < count; i++) {
                    shiftedArray.put(i - start, notificationTupleStorageArray.opt(i));
                }

                notificationTupleStorageArray = new JSONArray(shiftedArray.toString());
            }
        } catch (JSONException e) {
            MinevelLogger.d(e, "Error in loading notification tuple string in to array");
        }
        if (notificationTupleStorageArray != null) {
            SdkUtil.setStringPreference(
                "notificationTupleArray",
                notificationTupleStorageArray.toString(),
                context);
        }
        if (notificationTupleStorageArray != null) {
            MinevelLogger.d("Number of stored notification tuples: %d", notificationTupleStorageArray.length());
        }
    }

    /**
     * currentTime must use the same unit as each entry's "expiry"; storeNotification passes
     * seconds.
     */
    static JSONArray filterExpiredNotifications(Context context, JSONArray array, Long currentTime) {
        JSONArray returnArray = new JSONArray();
        for (int lcv = 0; lcv < array.length(); lcv++) {
            try {
                // Re-read on every iteration. When storage is enabled, every entry is kept
                // regardless of expiry.
                boolean isStoringEnabled = SdkUtil.getBooleanPreference(
                    context,
                    "pushNotificationStorageEnabled",
                    false);
                JSONObject notifObj = array.getJSONObject(lcv);
                if (isStoringEnabled) {
                    // no need to check for expiration
                    returnArray.put(notifObj);
                } else if (notifObj.optLong("expiry", 0) > currentTime) {
                    returnArray.put(notifObj);
                }
            } catch (JSONException e) {
                MinevelLogger.d(e, "Error in loading notificationStorageJson in to array");
            }
        }

        return returnArray;
    }

    /**
     * Clears stored notifications from sharedpreference.
     *
     * @param context - Context of the app
     */
    static void clearStoredNotifications(Context context) {
        // Overwrites the list with an empty array rather than removing the key.
        SdkUtil.setStringPreference("notificationStringArray", "[]", context);
    }

    /**
     * Removes a stored notification based on the notification table in to the index
     *
     * @param context - Context of the app
     * @param index - index of the item in JSON array
     */
    static void removeStoredNotification(Context context, int index) {
        // A negative or out-of-range index, or an unparsable stored value, leaves storage
        // unchanged. For example, with three items and index 1, items 0 and 2 are written back in
        // order.
        JSONArray notificationArray = getStoredNotificationArray(context);
        JSONArray notificationNewArray = new JSONArray();
        if (index >= 0 && notificationArray != null && index < notificationArray.length()) {
            for (int lcv = 0; lcv < notificationArray.length(); lcv++) {
                if (lcv != index) {
                    try {
                        notificationNewArray.put(notificationArray.get(lcv));
                    } catch (JSONException e) {
                        MinevelLogger.d(e, "Exception");
                    }
                }
            }
            SdkUtil.setStringPreference(
                "notificationStringArray",
                notificationNewArray.toString(),
                context);
        }
    }

    /**
     * Both notificationId and rno must match. Any exception ends the search and returns false,
     * including a stored tuple that lacks either key, even if a later tuple would have matched.
     */
    static boolean hasNotificationTuple(Context context, long notificationId, long rno) {
        try {
            String notificationTupleJson = SdkUtil
                .getStringPreferenceOrDefault(
                    context,
                    "notificationTupleArray",
                    "[]");
            JSONArray notificationTupleStorageArray =
                new JSONArray(notificationTupleJson);
            for (int lcv = 0; lcv < notificationTupleStorageArray.length(); lcv++) {
                JSONObject tuple = notificationTupleStorageArray.getJSONObject(lcv);
                if (notificationId == tuple.getLong("notificationId")
                    && rno == tuple.getLong("rno")) {
                    return true;
                }
            }
        } catch (Exception e) {
            MinevelLogger.d(e, "Error in loading notificationTuple in to array");
        }
        return false;
    }

    /**
     * Gets jsonArray of notifications stored in shared preference.
     *
     * @param context - Application context
     * @return - JSONArray of all stored json objects
     */
    static JSONArray getStoredNotificationArray(Context context) {
        // Returns null, not an empty array, when the stored string does not parse, so callers must
        // check for null.
        SharedPreferences pref = SdkUtil.getDefaultPrefs(context);
        String notificationJSON = pref.getString("notificationStringArray", "[]");
        JSONArray notificationStorageArray = null;
        try {
            notificationStorageArray = new JSONArray(notificationJSON);
        } catch (JSONException e) {
            MinevelLogger.d(e, "Error in loading notificationStorageJson in to array");
        }
        return notificationStorageArray;
    }
}
