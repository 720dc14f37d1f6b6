/*
 * Static helpers for the SDK: a persistent random user id, hex SHA digests, JSON to Bundle
 * conversion, typed preference access, and checks that decide whether a push payload is allowed by
 * channel, expiry and blackout window. It also builds the device and app description for the user
 * payload, launches deep links and downloads over HTTP with retry. Every preference helper except
 * getSharedPrefs reads or writes the one default file returned by getDefaultPrefs. After
 * initPushInBackground runs, a listener fires on each activity resume: it compares current AIQUA
 * channel state with the stored aiq_push_enabled flag and rewrites the flag through
 * updatePushEnabled when the two differ.
 */
package com.minevel.aiqua.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.minevel.aiqua.sdk.location.LocationFetcher;
import com.minevel.aiqua.sdk.notification.BlackoutSchemaException;
import com.minevel.aiqua.sdk.notification.BlackoutWindow;
import com.minevel.aiqua.sdk.notification.BlockState;
import com.minevel.aiqua.sdk.notification.NotificationCanceller;
import com.minevel.aiqua.sdk.repo.PreferenceStore;
import com.minevel.common.MinevelLogger;
import com.minevel.common.MinevelUtil;
import com.minevel.common.security.SecurityUtil;
import com.minevel.internal.push.PushServiceManager;
import com.minevel.sdk.data.DataTrackingConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkUtil {

    private static final BlockingQueue threadPoolQueue = new LinkedBlockingQueue(10);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable action) {
            return new Thread(action, "SyleZaSDK #" + this.counter.incrementAndGet());
        }
    };
    /**
     * Holds the resume listener that initPushInBackground registers; while it is null no listener
     * exists, and once set it stops that method from registering a second one.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * True only when every AIQUA channel in the full channel map also appears among the enabled
     * channels, compared by count.
     */
    private static boolean areAiquaChannelsEnabled(Context context) {
        NotificationCanceller notificationCanceller = NotificationCanceller.getInstance(context);
        int enabledAiquaChannelCount = filterAiquaChannels(notificationCanceller.getEnabledChannels()).size();
        int aiquaAllChannelCount = filterAiquaChannels(notificationCanceller.getChannelMap().values()).size();
        // With no AIQUA channels at all both counts are 0, so the result is true; with three AIQUA
        // channels of which two are enabled the counts are 3 and 2, so the result is false.
        return aiquaAllChannelCount == enabledAiquaChannelCount;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 40 lowercase hex
     * digits, or null if the algorithm is unavailable; a null argument throws.
     */
    public static String sha1Hex(String data) {
        return digestString("SHA-1", data.getBytes());
    }

    /**
     * The listener acts only on resume: it reads channel state through the resumed activity but
     * reads and writes the stored flag through the captured context.
     */
    private static Application.ActivityLifecycleCallbacks createLifecycleCallbacks(final Context context) {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The stored flag defaults to true when absent, so nothing is written while it
                // matches current channel state; a mismatch recomputes and stores it.
                if (SdkUtil.areAiquaChannelsEnabled(activity) != SdkUtil.getBooleanPreference(context, "aiq_push_enabled", true)) {
                    SdkUtil.updatePushEnabled(context);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    /**
     * Returns a value from 0 to Long.MAX_VALUE. A negative draw is incremented first because
     * Math.abs(Long.MIN_VALUE) stays negative: MIN_VALUE becomes MIN_VALUE + 1 and then MAX_VALUE,
     * and -5 becomes 4.
     */
    private static long randomPositiveLong() {
        Random rand;
        try {
            // Falls back to the default SecureRandom when the named algorithm is not offered.
            rand = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            rand = new SecureRandom();
        }
        long value = rand.nextLong();
        if (value < 0) {
            value++;
        }
        return Math.abs(value);
    }

    /**
     * Matches the id against the keys of the canceller's channel map, the same map whose values
     * areAiquaChannelsEnabled counts.
     */
    static boolean hasNotificationChannel(Context context, String id) {
        return NotificationCanceller.getInstance(context).getChannelMap().containsKey(id);
    }

    /**
     * Removes every key in the default file, including QG_USER_ID, so the next getUserId call
     * generates and stores a new id; commit writes synchronously and a failure is only logged.
     */
    public static void clearPreferences(Context context) {
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        editor.clear();
        if (!editor.commit()) {
            MinevelLogger.e("clearPreference fail");
        }
    }

    /**
     * Same as sha1Hex but with SHA-256, giving 64 hex digits.
     */
    public static String sha256Hex(String data) {
        return digestString("SHA-256", data.getBytes());
    }

    /**
     * Returns null instead of throwing when any step fails. The cause entry appears only when the
     * throwable has a cause, and networkType only when a context is given, set to none when no
     * type is reported.
     */
    public static JSONObject buildErrorJson(Context ctx, Throwable tr) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", tr.getMessage());
            Throwable cause = tr.getCause();
            if (cause != null) {
                jsonObject.put("cause", cause.getMessage());
            }
            if (ctx != null) {
                String networkType = DeviceInfo.getNetworkType(ctx);
                if (networkType != null) {
                    jsonObject.put("networkType", networkType);
                } else {
                    jsonObject.put("networkType", "none");
                }
            }
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Truncates, so 1999 ms after the epoch gives 1.
     */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A string of only whitespace counts as non-empty.
     */
    public static boolean isNonEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * Calls android.os.SystemProperties.get(String) by reflection; any failure, such as the class
     * or method being absent, is logged and yields null.
     */
    public static String getSystemProperty(String key) {
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", String.class).invoke(null, key);
        } catch (Exception ignored) {
            MinevelLogger.d(ignored, "Get system property exception");
            return null;
        }
    }

    public static String getSdkVersion() {
        return "8.5.1";
    }

    /**
     * tm and oau pass through unchanged, po becomes pho when headsUp is true, and any other or
     * absent channelId gives null.
     */
    static String resolveChannelId(JSONObject payload) {
        boolean isHeadsUp = payload.optBoolean("headsUp", false);
        String channelId = payload.optString("channelId", "");
        if (TextUtils.equals("tm", channelId)
            || TextUtils.equals("oau", channelId)) {
            return channelId;
        } else {
            if (TextUtils.equals("po", channelId)) {
                return isHeadsUp ? "pho" : "po";
            }
        }
        return null;
    }

    /**
     * Keeps, in input order, channels whose id starts with AIQUA_ or equals po or pho; every
     * element must be a NotificationChannel or the cast throws.
     */
    private static List filterAiquaChannels(Collection all) {
        List<NotificationChannel> aiquaChannels = new ArrayList<>();
        for (NotificationChannel channel : (Collection<NotificationChannel>) all) {
            String channelId = channel.getId();
            if (!channelId.startsWith("AIQUA_")
                && !channelId.equals("po")
                && !channelId.equals("pho")) {
                continue;
            }
            aiquaChannels.add(channel);
        }
        return aiquaChannels;
    }

    /**
     * Appends a fixed suffix to the input before SHA-256, so the result differs from sha256Hex of
     * the same string.
     */
    public static String hashWithSalt(String data) {
        return sha256Hex(data + "HASH_SALT_PLACEHOLDER");
    }

    /**
     * Opens a named preference file through SecurityUtil with mode 0, unlike the other preference
     * helpers, which all use the default file.
     */
    public static SharedPreferences getSharedPrefs(Context context, String name) {
        return SecurityUtil.getSharedPreferences(context, name, 0);
    }

    /**
     * Treats expiration_time as epoch seconds and compares it with the current time truncated to
     * seconds, inclusively.
     */
    static BlockState getExpirationStatus(JSONObject payload, long nowMillis) {
        // A missing key or a JSON null both mean no expiry was set.
        if (payload.isNull("expiration_time")) {
            return BlockState.UNSPECIFIED;
        }
        long expirationTimeSec = payload.optLong("expiration_time", 0);
        // Zero, a negative value, or anything optLong cannot read as a number (it then returns the
        // fallback 0) is INVALID.
        if (expirationTimeSec <= 0) {
            return BlockState.INVALID;
        }
        // With expiration 1000, a nowMillis of 1000999 gives 1000 and is still ALLOW; 1001000
        // gives 1001 and is BLOCK.
        if (nowMillis / 1000 <= expirationTimeSec) {
            return BlockState.ALLOW;
        }
        return BlockState.BLOCK;
    }

    /**
     * Returns null only when the platform does not support the algorithm name.
     */
    private static String digestString(String algorithmName, byte[] input) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithmName);
            return digestToHex(messageDigest, input);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String digestToHex(MessageDigest digestAlgorithm, byte[] digestData) {
        digestAlgorithm.update(digestData);
        byte[] digest = digestAlgorithm.digest();
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // Writes the high nibble and then the low nibble of each byte. The & 15 discards sign
            // extension, so byte 0xAB (-85) gives (-6) & 15 = 10 and 11, written ab, always two
            // lowercase digits per byte.
            builder.append(Integer.toHexString((b >> 4) & 15));
            builder.append(Integer.toHexString(b & 15));
        }
        return builder.toString();
    }

    public static void saveLastNotificationTime(Context context, long notificationId) {
        saveNotificationTime(context, "lastNotification", notificationId);
    }

    /**
     * Stores a JSON string holding id and time under the key, where time is currentTimeSeconds at
     * the call.
     */
    private static void saveNotificationTime(Context context, String key, long notificationId) {
        JSONObject notificationInfo = new JSONObject();
        try {
            notificationInfo.put("id", notificationId);
            notificationInfo.put("time", currentTimeSeconds());
            setStringPreference(key, notificationInfo.toString(), context);
        } catch (JSONException e) {
            MinevelLogger.d(e, "JSONException in setting notification and time");
        }
    }

    /**
     * Ignores null and swallows any Throwable from close, Errors included, logging it at debug
     * level.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
            MinevelLogger.d(ignored, "close failed");
        }
    }

    /**
     * Copies every key whose value is not JSON null into a map and converts it with mapToBundle; a
     * nested JSONObject or JSONArray value makes that conversion throw IllegalArgumentException.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        Map map = new HashMap();
        Iterator<String> keyIterator = jsonObject.keys();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            Object value = jsonObject.get(key);
            if (value != JSONObject.NULL) {
                map.put(key, value);
            }
        }
        return mapToBundle(map);
    }

    /**
     * Accepts only Boolean, Integer, Long, Double and String values. Null and JSONObject.NULL are
     * skipped, a null map gives an empty Bundle, and every key must be a String or the cast
     * throws.
     */
    public static Bundle mapToBundle(Map map) {
        Bundle bundle = new Bundle();
        if (map == null) {
            return bundle;
        }
        Set keySet = map.keySet();
        for (Object obj : keySet) {
            String key = (String) obj;
            Object value = map.get(key);
            if (value != null && value != JSONObject.NULL) {
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    bundle.putLong(key, ((Long) value).longValue());
                } else if (value instanceof Double) {
                    bundle.putDouble(key, ((Double) value).doubleValue());
                } else if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else {
                    // Any other type, such as Float or a nested JSON value, aborts the whole
                    // conversion and returns no partial Bundle.
                    throw new IllegalArgumentException("Unsupported type: " + value.getClass());
                }
            }
        }
        return bundle;
    }

    /**
     * Each setter commits synchronously to the default file, blocking until it is written, and
     * logs instead of throwing when the commit reports failure.
     */
    public static void setStringPreference(String key, String value, Context context) {
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        editor.putString(key, value);
        if (!editor.commit()) {
            MinevelLogger.e("setPreference fail");
        }
    }

    public static void setLongPreference(String key, long value, Context context) {
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        editor.putLong(key, value);
        if (!editor.commit()) {
            MinevelLogger.e("setPreference fail");
        }
    }

    public static void setIntPreference(String key, int value, Context context) {
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        editor.putInt(key, value);
        if (!editor.commit()) {
            MinevelLogger.e("setPreference fail");
        }
    }

    public static void setBooleanPreference(String key, boolean value, Context context) {
        SharedPreferences.Editor editor = getDefaultPrefs(context).edit();
        editor.putBoolean(key, value);
        if (!editor.commit()) {
            MinevelLogger.e("setPreference fail");
        }
    }

    /**
     * Returns an empty string for a missing key; use the three-argument overload to choose another
     * default.
     */
    public static String getStringPreference(Context context, String field) {
        return getDefaultPrefs(context).getString(field, "");
    }

    public static String getStringPreference(Context context, String field, String defaultValue) {
        return getStringPreferenceOrDefault(context, field, defaultValue);
    }

    public static String getStringPreferenceOrDefault(Context context, String field, String defaultValue) {
        return getDefaultPrefs(context).getString(field, defaultValue);
    }

    /**
     * If the key holds another type, getLong throws ClassCastException and the stored value is
     * overwritten with defaultValue; a String stored under this key becomes the long default, so
     * later reads succeed.
     */
    public static long getLongPreference(Context context, String field, long defaultValue) {
        try {
            return getDefaultPrefs(context).getLong(field, defaultValue);
        } catch (ClassCastException e) {
            setLongPreference(field, defaultValue, context);
            return defaultValue;
        }
    }

    /**
     * Same recovery as getLongPreference: a stored value of the wrong type is replaced by
     * defaultValue in the file.
     */
    public static int getIntPreference(Context context, String field, int defaultValue) {
        try {
            return getDefaultPrefs(context).getInt(field, defaultValue);
        } catch (ClassCastException e) {
            setIntPreference(field, defaultValue, context);
            return defaultValue;
        }
    }

    public static boolean getBooleanPreference(Context context, String field, boolean defaultValue) {
        return getDefaultPrefs(context).getBoolean(field, defaultValue);
    }

    /**
     * Uses an exact, case-sensitive match against each candidate; a null target or no candidates
     * give false, and the target is logged on every call.
     */
    public static boolean isOneOf(String target, String... vals) {
        MinevelLogger.d("oneOf - %s", target);
        if (target == null) {
            return false;
        }
        for (String val : vals) {
            if (target.equals(val)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws a fresh id and records its creation time in PreferenceStore, but leaves storing the id
     * itself to the caller under QG_USER_ID.
     */
    private static long generateUserId(Context context) {
        long userId = randomPositiveLong();
        PreferenceStore store = new PreferenceStore(context);
        store.setUserIdCreateTime(System.currentTimeMillis());
        return userId;
    }

    /**
     * Locks SdkUtil.class, the same lock regenerateUserId takes as a static synchronized method,
     * so two threads cannot both see the -1 sentinel and store different ids. A null context
     * returns 0 without touching storage.
     */
    public static long getUserId(Context context) {
        long userId;
        synchronized (SdkUtil.class) {
            if (context != null) {
                long storedUserId = getDefaultPrefs(context).getLong("QG_USER_ID", -1L);
                // -1 marks a missing id; randomPositiveLong never returns a negative value, so a
                // stored id is never taken for absence.
                if (storedUserId == -1) {
                    userId = generateUserId(context);
                    setLongPreference("QG_USER_ID", userId, context);
                    MinevelLogger.d("Minevel Id is Generated: %s", Long.valueOf(userId));
                } else {
                    userId = storedUserId;
                }
            } else {
                userId = 0;
            }
        }
        return userId;
    }

    /**
     * Divides height by width in pixels, so a screen 1080 wide and 2400 high gives about 2.22.
     */
    static float getScreenAspectRatio(Context context) {
        Resources res = context.getResources();
        return (float) res.getDisplayMetrics().heightPixels / res.getDisplayMetrics().widthPixels;
    }

    /**
     * Always replaces the stored id with a new one and returns it.
     */
    static synchronized long regenerateUserId(Context context) {
        long userId;
        userId = generateUserId(context);
        setLongPreference("QG_USER_ID", userId, context);
        MinevelLogger.d("Minevel Id is Generated: %s", Long.valueOf(userId));
        return userId;
    }

    /**
     * Every get and set helper in this class goes through this file, named by MinevelUtil and
     * opened through SecurityUtil with mode 0.
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return SecurityUtil.getSharedPreferences(context, MinevelUtil.getDefaultPreferencesName(context), 0);
    }

    /**
     * Builds the payload section by section and adds each one only when its source returns a
     * value. A JSONException stops the remaining sections, but the partly filled object is still
     * returned.
     */
    static JSONObject buildUserDetails(Context context) {
        JSONObject userInfo = new JSONObject();
        DataTrackingConfig dataTrackingConfig = QuantumCoordinator.getInstance(context).getDataTrackingConfig();
        try {
            userInfo.put("sdkVersion", getSdkVersion());
            // Advertising info is read, and its aid saved to preferences, only when the tracking
            // config allows it.
            if (dataTrackingConfig.getCollectAaid()) {
                JSONObject advInfo = DeviceInfo.getAdvInfo(context);
                if (advInfo != null) {
                    userInfo.put("advInfo", advInfo);
                    setStringPreference("aid", advInfo.optString("aid"), context);
                }
            }
            JSONObject deviceInfo = DeviceInfo.getDeviceInfo(context);
            if (deviceInfo != null) {
                userInfo.put("deviceInfo", deviceInfo);
            }
            String language = DeviceInfo.getLanguage();
            if (language != null) {
                userInfo.put("lang", language);
            }
            JSONObject appInfo = DeviceInfo.getAppInfo(context);
            if (appInfo != null) {
                userInfo.put("appInfo", appInfo);
            }
            JSONObject storage = DeviceInfo.getStorageInfo();
            if (storage != null) {
                userInfo.put("storage", storage);
            }
            String tz = DeviceInfo.getTimezone();
            if (tz != null) {
                userInfo.put("tz", tz);
            }
            String netType = DeviceInfo.getNetworkType(context);
            if (netType != null) {
                // Wi-Fi is sent as a wifi flag in place of networkType; other types are sent by
                // name.
                if ("WIFI".equals(netType)) {
                    userInfo.put("wifi", true);
                } else {
                    userInfo.put("networkType", netType);
                }
            }
            JSONObject screenSize = DeviceInfo.getScreenSize(context);
            if (screenSize != null) {
                userInfo.put("screenSize", screenSize);
            }
            boolean collectLocation = dataTrackingConfig.getCollectLocation();
            // Location is always requested, and the config decides whether it is collected;
            // org.json's put removes the key for a null value, so locn is then absent.
            JSONObject location = DeviceInfo.getLocation(new LocationFetcher(context), collectLocation);
            userInfo.put("locn", location);
            String subType = DeviceInfo.getSubType();
            if (!TextUtils.isEmpty(subType)) {
                userInfo.put("aiq_sdk_sub_type", subType);
            }
            String subVersion = DeviceInfo.getSubVersion();
            if (!TextUtils.isEmpty(subVersion)) {
                userInfo.put("aiq_sdk_sub_version", subVersion);
            }
            String appStandbyBucketName = DeviceInfo.getAppStandbyBucket(context);
            // getAppStandbyBucket must return non-null here; an empty name is left out.
            if (!appStandbyBucketName.isEmpty()) {
                userInfo.put("app_standby_bucket", appStandbyBucketName);
            }
            SharedPreferences prefs = getDefaultPrefs(context);
            // -1 means no id was saved before recovery, so the field is left out.
            long userIdBeforeRecovery = prefs.getLong("userId_before_recovery", -1L);
            if (userIdBeforeRecovery != -1) {
                userInfo.put("userId_before_recovery", userIdBeforeRecovery);
            }
        } catch (JSONException e) {
            MinevelLogger.d(e, "exception in fetching user details");
        }
        return userInfo;
    }

    /**
     * Prefers the versionName of the current WebView package and otherwise parses the default user
     * agent; any failure or no match yields an empty string, never null.
     */
    public static String getWebViewVersion(Context context) {
        String versionString;
        try {
            PackageInfo webViewInfo = WebView.getCurrentWebViewPackage();
            if (webViewInfo != null) {
                versionString = webViewInfo.versionName;
            } else {
                String userAgent = WebSettings.getDefaultUserAgent(context);
                versionString = null;
                if (userAgent != null) {
                    try {
                        Pattern pattern = Pattern.compile("Chrome/(\\d+\\.\\d+\\.\\d+\\.\\d+)");
                        Matcher matched = pattern.matcher(userAgent);
                        if (matched.find()) {
                            versionString = matched.group(matched.groupCount());
                        }
                    } catch (Throwable tr) {
                        MinevelLogger.d(tr, "parse user agent failed: %s", userAgent);
                    }
                }
            }
        } catch (Throwable ignored) {
            MinevelLogger.d(ignored, "failed to get WebView version");
            versionString = null;
        }
        return versionString == null ? "" : versionString;
    }

    /**
     * Logs device tokens and refreshes the push-enabled flag off the main thread, then registers
     * the resume listener on the application context.
     */
    public static void initPushInBackground(final Context context) {
        new AsyncTask() {
            // The raw AsyncTask signatures forward to the typed overloads below them.
            @Override
            protected Object doInBackground(Object[] objArr) {
                return doInBackground((Void[]) objArr);
            }

            protected Void doInBackground(Void... params) {
                // Errors in the background step are logged and swallowed, so registration in
                // onPostExecute still happens.
                try {
                    PushServiceManager.logDeviceTokens(context);
                    SdkUtil.updatePushEnabled(context);
                    return null;
                } catch (Throwable tr) {
                    MinevelLogger.d(tr, "Error");
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object r2) {
                onPostExecute((Void) r2);
            }

            protected void onPostExecute(Void result) {
                // Runs on the main thread; the null check keeps repeated calls from adding a
                // second listener.
                if (SdkUtil.lifecycleCallbacks == null) {
                    SdkUtil.lifecycleCallbacks = SdkUtil.createLifecycleCallbacks(context);
                    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(SdkUtil.lifecycleCallbacks);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * A missing blackout object gives UNSPECIFIED and a schema that BlackoutWindow.parse rejects
     * gives INVALID; otherwise the result is BLOCK while the window is active at nowMillis and
     * ALLOW outside it.
     */
    static BlockState getBlackoutStatus(JSONObject payload, long nowMillis) {
        JSONObject schedule = payload.optJSONObject("blackout");
        if (schedule == null) {
            return BlockState.UNSPECIFIED;
        }
        try {
            BlackoutWindow window = BlackoutWindow.parse(schedule);
            if (window.isActiveAt(nowMillis)) {
                return BlockState.BLOCK;
            }
            return BlockState.ALLOW;
        } catch (BlackoutSchemaException e) {
            MinevelLogger.d(e, "Invalid blackout window schema");
            return BlockState.INVALID;
        }
    }

    /**
     * An empty link is ignored and a null one throws. FLAG_ACTIVITY_NEW_TASK allows starting from
     * a non-Activity context, and any launch failure, such as no app handling the URI, is logged
     * instead of thrown.
     */
    public static void openDeepLink(Context context, String deepLink, Bundle extras) {
        if (deepLink.isEmpty()) {
            return;
        }
        MinevelLogger.d("Starting activity by deep link: %s", deepLink);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(deepLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            context.startActivity(intent);
        } catch (Throwable t) {
            MinevelLogger.w(t, "Start activity by deep link failed: %s", deepLink);
        }
    }

    public static void saveLastClickNotificationTime(Context context, long notificationId) {
        saveNotificationTime(context, "lastClickNotification", notificationId);
    }

    /**
     * Queues work with the action get_user_details on NotificationJobIntentService rather than
     * building the details on the calling thread.
     */
    public static void fetchUserDetails(Context context) {
        Intent intent = new Intent(context, NotificationJobIntentService.class);
        intent.setAction("get_user_details");
        NotificationJobIntentService.dispatchWork(context, intent);
    }

    /**
     * Recomputes the flag from channel state and writes it both to QuantumCoordinator and to the
     * aiq_push_enabled preference that onActivityResumed compares against.
     */
    private static void updatePushEnabled(Context mContext) {
        Boolean pushEnabled = areAiquaChannelsEnabled(mContext);
        QuantumCoordinator.getInstance(mContext).setCollectedValue("aiq_push_enabled", pushEnabled);
        setBooleanPreference("aiq_push_enabled", pushEnabled.booleanValue(), mContext);
    }

    /**
     * Makes up to three attempts, opening a new connection for each retry, and the finally block
     * disconnects it after every attempt. An interrupt, or no 200 response within three attempts,
     * yields an empty array instead of an exception.
     */
    static byte[] downloadWithRetry(String url) throws IOException {
        // The first attempt uses this connection; each later attempt opens its own, because the
        // previous one was disconnected in finally.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        Random random = new SecureRandom();
        ByteArrayOutputStream out = null;
        int attempt = 0;
        double backOffTime = 0.5;
        int maxRetries = 3;
        while (true) {
            InputStream in = null;
            try {
                if (attempt > 0) {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                }
                connection.connect();
                int responseCode = connection.getResponseCode();
                // Only 200 reads the body; any other code falls through to the back-off and counts
                // as a failed attempt.
                if (responseCode == 200) {
                    in = connection.getInputStream();
                    out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    while (true) {
                        int n = in.read(buffer);
                        if (n == -1) {
                            break;
                        }
                        out.write(buffer, 0, n);
                    }
                    // Leaves the loop at once. finally still disconnects and closes out, which has
                    // no effect on a ByteArrayOutputStream, so toByteArray below still returns the
                    // body.
                    break;
                }
                // Wait a random time between half and one and a half of the current back-off, which then grows.
                double minBackOffTime = backOffTime * 0.5;
                double maxBackOffTime = 1.5 * backOffTime;
                // With back-off 0.5 s the first wait is uniform from 0.25 to 0.75 s; back-off then
                // becomes 0.75, so the second wait is 0.375 to 1.125 s.
                long randomBackOffTimeInMillis = (long) ((minBackOffTime + (maxBackOffTime - minBackOffTime) * random.nextDouble()) * 1000.0);
                MinevelLogger.d("randomBackOffTimeInMillis: %d, %d", Long.valueOf(randomBackOffTimeInMillis), Integer.valueOf(attempt));
                Thread.sleep(randomBackOffTimeInMillis);
                attempt++;
                backOffTime = maxBackOffTime;
            } catch (InterruptedException e) {
                MinevelLogger.d(e, "Thread interrupted");
                // Restores the interrupt flag for the caller and stops retrying; only the sleep
                // throws this, after a non-200 reply, so out is still null and an empty array is
                // returned.
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                // An I/O or other failure counts as an attempt and retries at once, without
                // sleeping, and discards any partial body.
                attempt++;
                out = null;
                MinevelLogger.d(e, "Exception in downloading");
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                closeQuietly(in);
                closeQuietly(out);
            }
            // After the third failed attempt, whether by status code or exception, the loop ends
            // with out null.
            if (attempt >= maxRetries) {
                break;
            }
        }
        // A null out, from failure or interrupt, gives an empty array rather than null.
        if (out == null) {
            return new ByteArrayOutputStream().toByteArray();
        }
        return out.toByteArray();
    }

    /**
     * Numbers, strings, booleans, Java null and JSONObject.NULL count as primitive; JSONObject,
     * JSONArray and every other type do not.
     */
    static boolean isJsonPrimitive(Object o) {
        return (o instanceof Number) || (o instanceof String) || (o instanceof Boolean) || o == null || o == JSONObject.NULL;
    }
}
