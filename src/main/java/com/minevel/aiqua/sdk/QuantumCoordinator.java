/*
 * Coordinates the SDK on the app side: setup, event tracking, notification attribution, deep
 * links, in-app campaign triggers, recommendations and inbox access. initializeSdk or
 * initializeForApplication stores appId and senderId in preferences, creates the shared instance
 * and calls fetchRemoteConfig. That call stops early unless both ids are stored. Once the config
 * fetch succeeds or fails, initRecommendation registers stateListener. Each move to the foreground
 * then runs startSession, which tracks launch events, fetches user details and only afterwards
 * shows launch campaigns. Every track method goes through sendEvent, which adds attribution and
 * notification ids, passes the event to DataCollector and LoggedEventStore, and triggers in-app
 * matching. The static instance, repository, appId and senderId are shared by all callers.
 */
package com.minevel.aiqua.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.minevel.aiqua.api.RecommendationScenario;
import com.minevel.aiqua.geofence.GeofenceCapabilityChecker;
import com.minevel.aiqua.recommendation.RecommendationApi;
import com.minevel.aiqua.recommendation.RecommendationApiClient;
import com.minevel.aiqua.recommendation.RecommendationScenarioImpl;
import com.minevel.aiqua.sdk.datacollection.DataCollector;
import com.minevel.aiqua.sdk.datacollection.TrackingConfigStore;
import com.minevel.aiqua.sdk.db.event_string.EventStringStore;
import com.minevel.aiqua.sdk.db.logged_event.LoggedEventStore;
import com.minevel.aiqua.sdk.inapp.model.InAppContent;
import com.minevel.aiqua.sdk.location.LocationFetcher;
import com.minevel.aiqua.sdk.model.LoggedEvent;
import com.minevel.aiqua.sdk.notification.NotificationCanceller;
import com.minevel.aiqua.sdk.remoteconfig.RemoteConfig;
import com.minevel.aiqua.sdk.repo.PreferenceStore;
import com.minevel.common.MinevelLogger;
import com.minevel.common.MinevelUtil;
import com.minevel.common.ApplicationStateDetector;
import com.minevel.common.CoreCallback;
import com.minevel.common.rest.RestClient;
import com.minevel.internal.MinevelManager;
import com.minevel.internal.data.DeepLinkManager;
import com.minevel.internal.location.GeofenceManager;
import com.minevel.internal.util.ImageLoader;
import com.minevel.sdk.Minevel;
import com.minevel.sdk.AsyncResult;
import com.minevel.sdk.data.DataTrackingConfig;
import com.minevel.sdk.push.notification.Notification;
import com.minevel.sdk.push.notification.NotificationListener;
import com.syleza.sdk.AIQP;
import com.syleza.sdk.AiqInbox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// QuantumCoordinator is the core controller behind the AIQ SDK surface.
//
// It owns SDK initialization, event collection, notification handling,
// remote config fetching, and the optional feature services (in-app
// campaigns, recommendation, AiqInbox, data tracking).
public class QuantumCoordinator {
    /**
     * Worker pool used in this class only by fetchAndShowCampaign, for parsing a campaign and
     * prefetching its image off the UI thread.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Static and package-visible; within this class it is only ever cleared, in sendEvent, when a
     * notification_clicked event is sent.
     */
    static boolean notificationClicked;

    /**
     * Weak so the coordinator does not keep the context alive; most methods check get() for null
     * and return early, since the referent may be gone.
     */
    private final WeakReference contextRef;
    private final RestClient restClient;
    private final DeepLinkManager deepLinkManager;
    private final LoggedEventStore loggedEventDb;
    private final EventStringStore eventStringDb;
    /**
     * Built in the constructor; it receives every tracked event (addEvent) and every profile value
     * (putProfile), and owns flush scheduling.
     */
    private final DataCollector dataCollector;
    /**
     * Fixed to false, so any code branching on test mode takes the non-test path.
     */
    public static boolean isTestMode() {
        return false;
    }

    /**
     * Whether the app is built debuggable; false while the coordinator has no context.
     */
    public static boolean isDebugBuild() {
        // Reads the static instance, so the answer depends on whether getInstance or initializeSdk
        // has run and the context is still reachable.
        Context context = (null == instance) ? null : (Context) instance.contextRef.get();
        return context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Created by whichever of getInstance or initializeSdk runs first; later calls reuse it, and
     * initializeSdk only re-registers its listener.
     */
    private static QuantumCoordinator instance;
    /**
     * Shared by all callers and built from the context of the first getRepository call.
     */
    private static PreferenceStore repository;

    private InAppManager inAppManager;
    private RecommendationApi recommender;
    /**
     * Starts true and is then set only by stateListener.onStateChanged; sendEvent and
     * displayCampaign read it to choose between showing a campaign now, delaying it, or skipping
     * it.
     */
    private boolean inForeground = true;
    /**
     * While this is null, handleNotificationClick stores clicks in pendingNotification instead of
     * delivering them.
     */
    private NotificationListener notificationListener = null;
    /**
     * Holds a single click; a second click before a listener is set overwrites the first, and
     * setNotificationListener replays and clears it.
     */
    private JSONObject pendingNotification = null;
    /**
     * Counts failed attempts to mark the launch intent as handled; 5 failures stop the retries. It
     * is reset to 0 on every path that does not retry, so a later intent starts fresh.
     */
    private int retryCount = 0;

    /**
     * Static so isDebugBuild, getAppId and renewMinevelId can reach it; set by initializeSdk and
     * refreshed from preferences by fetchRemoteConfig.
     */
    private static String appId;
    private static String senderId;

    /**
     * Lazy, synchronized creation, so two threads calling at once still share one PreferenceStore.
     */
    private static synchronized PreferenceStore getRepository(Context context) {
        if (repository == null) {
            repository = new PreferenceStore(context);
        }
        return repository;
    }

    public static void setInboxRecordLimit(int limit) {
        AiqInbox.updateRecordLimit(limit);
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Null when the context is gone; getMinevelId maps that null to an empty string for public
     * callers.
     */
    private Long readMinevelIdValue() {
        return (null == contextRef.get()) ? null : SdkUtil.getUserId((Context) contextRef.get());
    }

    public String getMinevelId() {
        Long userId = readMinevelIdValue();
        return (null == userId) ? "" : userId.toString();
    }

    public void setName(String name) {
        setValueForKey("name", name);
    }

    public void setPhoneNo(String phoneNo) {
        setValueForKey("phoneNo", phoneNo);
    }

    public void setUserId(String userId) {
        setValueForKey("user_id", userId);
    }

    /**
     * Returns an empty string without a context, while getStoredNotifications returns null in the
     * same case, so callers must handle both forms.
     */
    public String getStoredNotificationString() {
        Context context = (Context) contextRef.get();
        return (null == context) ? "" : NotificationStorage.getStoredNotifications(context);
    }

    public JSONArray getStoredNotifications() {
        Context context = (Context) contextRef.get();
        return (null == context) ? null : NotificationStorage.getStoredNotificationArray(context);
    }

    public void onStop() {
        Context context = (Context) contextRef.get();
        if (null == context) {
            return;
        }
        MinevelLogger.d("onstop");
    }

    public void setUtmCampaign(String utmCampaign) {
        setValueForKey("utmCampaign", utmCampaign);
    }

    /**
     * The 24 * 60 * 60 = 86400 second default applies only when no clickAttributionWindow
     * preference is stored; initializeSdk normally writes one first.
     */
    private Long getLastClickNotificationId() {
        return getStoredNotificationId("lastClickNotification", "clickAttributionWindow", 24 * 60 * 60L);
    }

    /**
     * The 60 * 60 = 3600 second default applies only when no attributionWindow preference is
     * stored.
     */
    private Long getLastNotificationId() {
        return getStoredNotificationId("lastNotification", "attributionWindow", 60 * 60L);
    }

    /**
     * A null senderId becomes a fixed placeholder, so the stored value is non-empty and
     * fetchRemoteConfig's check that both ids exist still passes.
     */
    public static void initializeWithSenderId(Context context, String appId, String senderId) {
        initializeSdk(context, appId, null != senderId ? senderId : "YOUR_SENDER_ID");
    }

    /**
     * Always keeps the application context, so an Activity passed here is not held by the
     * singleton.
     */
    public static QuantumCoordinator getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (null == instance) {
            instance = new QuantumCoordinator(applicationContext);
            // Background mode: it returns early unless initializeSdk has already stored appId and
            // senderId, and it skips the user-details fetch if one ran in the last 12 hours.
            instance.fetchRemoteConfig(true);
        }
        return instance;
    }

    /**
     * A new TrackingConfigStore is built on each call, so the config is read fresh; without a
     * context, defaults are returned.
     */
    public DataTrackingConfig getDataTrackingConfig() {
        if (null == contextRef.get()) {
            return new DataTrackingConfig();
        }
        return new TrackingConfigStore((Context) contextRef.get(), dataCollector).getConfig();
    }

    public void setUtmSource(String utmSource) {
        setValueForKey("utmSource", utmSource);
    }

    /**
     * Priority order: first the immediate campaign, then a first-launch campaign (tried once
     * ever), then the regular launch campaign, and each step runs only if nothing was shown yet.
     * Example: on a first run with no immediate match, first_app_launched is tried and the flag is
     * marked even if it shows nothing, so every later launch goes straight to app_launched.
     */
    private void showLaunchCampaign(Context context) {
        boolean matched = false;

        try {
            JSONObject parameters = new JSONObject().put("display", "immediately");
            matched = inAppManager.matchAndDisplay("aiq_immediate_campaign", parameters);
        } catch (JSONException je) {
            MinevelLogger.e(je, "Error in displaying immediate campaign");
        }

        if (!matched) {
            if (!getRepository(context).isFirstLaunchInAppMatched()) {
                matched = inAppManager.matchAndDisplay("first_app_launched", null);
                // Marked whether or not a campaign matched, so first_app_launched is tried only on
                // the first session that reaches this point.
                getRepository(context).markFirstLaunchInAppMatched();
            }
            if (!matched) {
                // don't care either way
                inAppManager.matchAndDisplay("app_launched", null);
            }
        }
    }

    public void setFirstName(String firstName) {
        setValueForKey("first_name", firstName);
    }

    /**
     * Copies the params with keys in sorted order. An array that isValidJsonArray accepts is
     * written as its JSON string and also collected in insertion order; other values are copied
     * unchanged. Example: {"total":5,"items":[{"id":1}]} gives flat
     * {"items":"[{\"id\":1}]","total":5} and the set {[{"id":1}]}. Returns null on a
     * JSONException.
     */
    Pair flattenEventParams(JSONObject json) {
        try {
            JSONObject flatParams = new JSONObject();
            Set objectSet = new LinkedHashSet();
            Iterator paramIterator = json.keys();
            List keys = new ArrayList();
            while (paramIterator.hasNext()) {
                keys.add(paramIterator.next());
            }
            Collections.sort(keys);
            for (Object object : keys) {
                String key = (String) object;
                Object value = json.get(key);
                if (value instanceof JSONArray && isValidJsonArray((JSONArray) value)) {
                    objectSet.add(value);
                    flatParams.put(key, value.toString());
                } else {
                    flatParams.put(key, value);
                }
            }
            return new Pair(flatParams, objectSet);
        } catch (JSONException e) {
            Log.e(this.getClass().getSimpleName(), "", e);
            return null;
        }
    }

    public void setUtmMedium(String utmMedium) {
        setValueForKey("utmMedium", utmMedium);
    }

    public void setUtmTerm(String utmTerm) {
        setValueForKey("utmTerm", utmTerm);
    }

    /**
     * Builds the impression from scenarioId, modelId and recId. It is tracked only when an items
     * array exists and is non-empty, or when expType is "no_rec" (the items array must still be
     * present). The event is sent without notification attribution.
     */
    void onRecommendationResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject parameters = new JSONObject();
                parameters.put("scenario_id", jsonObject.optString("scenarioId"))
                        .put("model_id", jsonObject.optString("modelId"))
                        .put("recommendation_id", jsonObject.optString("recId"));
                JSONArray jsonArray = jsonObject.optJSONArray("items");
                String expType = jsonObject.optString("expType");
                if (jsonArray != null &&
                        (jsonArray.length() >= 1 || "no_rec".equals(expType))) {
                    trackEventWithFlag("recommendation_impression", parameters, false);
                }
            } catch (JSONException ex) {
                MinevelLogger.e(ex, "Error getting recommendation parameters");
            }

        }
    }

    public void setLastName(String lastName) {
        setValueForKey("last_name", lastName);
    }

    /**
     * Without a listener, the raw payload is kept for setNotificationListener to replay; with one,
     * the payload becomes a Notification.
     */
    protected void handleNotificationClick(JSONObject json) {
        if (notificationListener == null) {
            MinevelLogger.d("notify notification clicked but listener not set");
            pendingNotification = json;
            return;
        }

        // convert data from JSONObject to Notification with only needed data
        try {
            MinevelLogger.d("notify notification clicked");
            Notification n = Notification.from(json);

            // remove auxiliary data
            Map<String, Object> params = n.getKeyValuePairs();
            if (params != null) {
                for (String key : EventKeys.notificationKeys) {
                    params.remove(key);
                }

            }

            // notify click
            notificationListener.onClicked(n);
        } catch (Throwable t) {
            // Catches Throwable, so a malformed payload or an exception thrown by the listener is
            // logged and never reaches the caller.
            MinevelLogger.e(t, "Invalid notification payload: %s", json);
        }
    }

    public void setUtmContent(String utmContent) {
        setValueForKey("utmContent", utmContent);
    }

    /**
     * Needs the coordinator to exist and creates InAppManager at most once; with no instance it
     * only logs a warning.
     */
    private static void initInAppManager(Application application) {
        if (null == instance) {
            MinevelLogger.w("initialize InAppManager but coordinator not initialized");
        } else if (null == instance.inAppManager) {
            instance.inAppManager = new InAppManager(application);
        }
    }

    public void enablePushNotificationStorage() {
        Context context = (Context) contextRef.get();
        if (null == context) {
            return;
        }
        SdkUtil.setBooleanPreference("pushNotificationStorageEnabled", true, context);
    }

    public void submitCollectedData(JSONObject profile) {
        dataCollector.updateUserDetails(profile);
    }

    /**
     * Returns early once an InAppManager exists. Otherwise it starts the state detector assuming
     * the app is in the foreground, unlike initializeForApplication, which assumes background.
     */
    public static void initialize(Application application) {
        if (instance != null && instance.inAppManager != null) {
            return;
        }
        ApplicationStateDetector.initialize(application, ApplicationStateDetector.State.FOREGROUND);
        initInAppManager(application);
    }

    public void setCity(String city) {
        setValueForKey("city", city);
    }

    /**
     * Runs for every started activity, so InAppManager is created on the first activity once the
     * coordinator exists, and campaigns attach to the current activity.
     */
    public static void onActivityStarted(Activity activity) {
        initInAppManager(activity.getApplication());
        if (instance != null && instance.inAppManager != null) {
            instance.inAppManager.attachToActivity(activity);
        }
    }

    public void setYearOfBirth(int yearOfBirth) {
        setValueForKey("year_of_birth", yearOfBirth);
    }

    /**
     * The Boolean result is passed as the overrideCookie flag to fetchUserDetails by startSession
     * and renewMinevelId.
     */
    private Boolean isLocationTrackingEnabled(Context context) {
        LocationFetcher locationFetcher = new LocationFetcher(context);
        GeofenceCapabilityChecker checker = new GeofenceCapabilityChecker(context, locationFetcher);
        return checker.updateGeofenceCapability();
    }

    /**
     * Given a URI with _lnuid and _lnchid query parameters, records the LINE
     * user id and channel id as collected values.
     *
     * @param deepLinkUri the uri that is opened and that contains the _lnuid
     *                    query parameter
     * @return true if uid could be extracted from uri, false otherwise
     */
    protected boolean trackLineUid(Uri deepLinkUri) {
        // Both parameters must be present and non-blank after trimming. Example: _lnuid=" U1 " and
        // _lnchid="C9" store "U1" and "C9" and return true; a blank channel id stores nothing.
        String uid = deepLinkUri.getQueryParameter("_lnuid");
        String channel_id = deepLinkUri.getQueryParameter("_lnchid");
        if (null != uid && null != channel_id) {
            uid = uid.trim();
            channel_id = channel_id.trim();
            if (!uid.isEmpty() && !channel_id.isEmpty()) {
                setCollectedValue("line_uid", uid);
                setCollectedValue("line_channel_id", channel_id);
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the state detector assuming the background, so no session starts until a real
     * foreground change or initRecommendation sees the foreground.
     */
    public static void initializeForApplication(Application application, String appId, String senderId) {
        senderId = (null == senderId) ? "YOUR_SENDER_ID" : senderId;

        ApplicationStateDetector.initialize(application, ApplicationStateDetector.State.BACKGROUND);

        // Runs before initializeSdk, so on a first call the instance is still null and
        // InAppManager is created later, by onActivityStarted or fetchUserDetails.
        initInAppManager(application);
        initializeSdk(application.getApplicationContext(), appId, senderId);
    }

    public void setEmail(String email) {
        setValueForKey("email", email);
    }

    public void handleDeepLink(Uri deepLinkUri) {
        // Failures in the LINE handling are caught here, so the deep link is still passed to
        // deepLinkManager below.
        try {
            if (trackLineUid(deepLinkUri)) {
                handleLineUrl(deepLinkUri);
            }
            syncNotFollowerFlags(deepLinkUri);
        } catch (Throwable t) {
            MinevelLogger.d(t, "handle url cookie sync failed: %s", deepLinkUri);
        }
        deepLinkManager.handleDeepLink((Context) contextRef.get(), deepLinkUri);
    }

    /**
     * Clears only the stored notification list; events, profile values and preferences are left as
     * they are.
     */
    public void clearCachedData() {
        Context context = (Context) contextRef.get();
        if (null == context) {
            return;
        }
        NotificationStorage.clearStoredNotifications(context);
    }

    /**
     * Only writes the preference; trimming to this limit is done wherever NotificationStorage
     * reads it.
     */
    public void setMaxNumStoredNotifications(long maxNumNotifications) {
        Context context = (Context) contextRef.get();
        if (null == context) {
            return;
        }
        SdkUtil.setLongPreference("maxNumStoredNotifications", maxNumNotifications, context);
    }

    /**
     * Tracked under the fixed name qg_exception with notification attribution, like any
     * trackEventFull call.
     */
    public void trackException(JSONObject parameters) {
        trackEventFull("qg_exception", parameters, null, null);
    }

    public void setUserProperty(String key, Object value) {
        setValueForKey(key, value);
    }

    /**
     * Only asks DataCollector to flush; it does not wait for the upload.
     */
    public void flush() {
        MinevelLogger.d("flush");
        dataCollector.triggerFlush();
    }

    public void setDayOfBirth(int dayOfBirth) {
        setValueForKey("day_of_birth", dayOfBirth);
    }

    public void setMonthOfBirth(int monthOfBirth) {
        setValueForKey("month_of_birth", monthOfBirth);
    }

    /**
     * The three filters are OR-ed together, so (true, false, true) returns unread and deleted
     * inboxes, and all false returns an empty array. Order follows the iteration of
     * AiqInbox.inboxes.
     */
    public static AiqInbox[] getInboxes(boolean filterUnread, boolean filterRead, boolean filterDeleted) {
        List list = new ArrayList();
        for (AiqInbox inbox : AiqInbox.inboxes.values()) {
            if ((filterUnread && inbox.status == AiqInbox.Status.UNREAD) ||
                    (filterRead && inbox.status == AiqInbox.Status.READ) ||
                    (filterDeleted && inbox.status == AiqInbox.Status.DELETED)) {
                list.add(inbox);
            }
        }

        AiqInbox[] inboxesArray = new AiqInbox[list.size()];
        list.toArray(inboxesArray);
        return inboxesArray;
    }

    /**
     * Each flag is stored only when its parameter is present; Boolean.parseBoolean accepts "true"
     * in any case and treats null as false. When both flags are true, the two stored ids are
     * overwritten with empty strings.
     */
    protected void syncNotFollowerFlags(Uri uri) {
        String line_flag = uri.getQueryParameter("aiq_id_line_not_follower");
        if (null != line_flag) {
            setCollectedValue("line_not_follower", Boolean.parseBoolean(line_flag));
        }
        String qg_flag = uri.getQueryParameter("qg_not_follower");
        if (null != qg_flag) {
            setCollectedValue("qg_not_follower", Boolean.parseBoolean(qg_flag));
        }
        if (Boolean.parseBoolean(line_flag) && Boolean.parseBoolean(qg_flag)) {
            setCollectedValue("line_uid", "");
            setCollectedValue("line_channel_id", "");
        }
    }

    /**
     * True only when there is at least one array, every array holds flat objects, and no value is
     * a nested object; plain values are allowed. Examples: {"total":5,"items":[{"id":1}]} is true,
     * {"total":5} is false, {"items":[1]} is false.
     */
    public boolean hasArrayOnly(JSONObject jsonObject) {
        try {
            Iterator iterator = jsonObject.keys();
            boolean hasArray = false;
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                Object value = jsonObject.get(name);
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    if (!isValidJsonArray(array)) {
                        return false;
                    }
                    hasArray = true;
                }
                if (value instanceof JSONObject) {
                    return false;
                }
            }
            return hasArray;
        } catch (JSONException e) {
            Log.e(this.getClass().getSimpleName(), "", e);
            return false;
        }
    }

    /**
     * Each launch intent URI is processed once: the intent is marked with an extra, so a later
     * call on the same activity returns early.
     */
    public void handleActivityIntent(Activity activity) {
        // handle Uri for opened intent; only once
        if (!getDataTrackingConfig().getAutoTrackUriOpened()) {
            // With automatic URI tracking off, nothing is processed and the retry counter is
            // reset.
            retryCount = 0;
        } else {
            Intent intent = activity.getIntent();
            if (intent == null) {
                MinevelLogger.d("process activity intent but no intent: %s", activity);
                retryCount = 0;
            } else {
                Uri uri = intent.getData();

                if (uri == null) {
                    retryCount = 0;
                } else {
                    try {
                        if (intent.getBooleanExtra("aiq_intent_handled", false)) {
                            return;
                        }

                        // Writing the extra can fail; the failure path below retries the whole
                        // method on the main thread after 100 ms.
                        intent.putExtra("aiq_intent_handled", true);
                    } catch (Throwable t) {
                        MinevelLogger.d(t, "process activity intent failed");
                        // ++retryCount reaches 1, 2, 3 and 4 on retries; the fifth failure gives
                        // up and resets to 0, so there are at most 5 attempts.
                        if (++retryCount < 5) {
                            MinevelLogger.d("retry process activity intent: %d", retryCount);
                            MinevelUtil.runOnMainThread(100L, () -> {
                                QuantumCoordinator.this.retryActivityIntent(activity);
                            });
                        } else {
                            MinevelLogger.d("retry process activity intent failed");
                            retryCount = 0;
                        }
                        return;
                    }
                    retryCount = 0; // success
                    handleDeepLink(uri);
                }
            }
        }
    }

    /**
     * Calling this again keeps the existing instance but detaches its state listener, so
     * initRecommendation attaches it again (and, in the foreground, starts a session anew).
     */
    private static void initializeSdk(Context context, String appId, String senderId) {
        QuantumCoordinator.appId = appId;
        QuantumCoordinator.senderId = senderId;
        // Stored in preferences because fetchRemoteConfig and renewMinevelId read them back from
        // there, not from the parameters.
        SdkUtil.setStringPreference("appId", appId, context);
        SdkUtil.setStringPreference("senderId", senderId, context);
        // Reset on every call, so enablePushNotificationStorage has effect only when called after
        // initialization.
        SdkUtil.setBooleanPreference("pushNotificationStorageEnabled", false, context);// push notification storage disabled by default
        SessionTracker.INSTANCE.loadPackageInfo(context);
        if (null == instance) {
            MinevelLogger.d("Inside initializeSdk : qg object is null creating new object");
            instance = new QuantumCoordinator(context);
        } else {
            MinevelLogger.d("Inside initializeSdk : qg object is not null");
            ApplicationStateDetector.getInstance().removeListener(instance.stateListener);
        }

        // Old logged events are pruned before any new ones are recorded in this run.
        instance.loggedEventDb.deleteExpired();
        // Defaults are written only when no window is stored, so windows set by the app survive a
        // later call.
        if (SdkUtil.getLongPreference(context, "attributionWindow", -1L) == -1L) {
            instance.setAttributionWindow(3600L);
        }
        if (SdkUtil.getLongPreference(context, "clickAttributionWindow", -1L) == -1L) {
            instance.setClickAttributionWindow(86400L);
        }

        // Explicit mode: the 12-hour skip does not apply, so user details are always fetched and
        // remote config is requested.
        instance.fetchRemoteConfig(false);
    }

    public void trackEvent(String eventName) {
        trackEventFull(eventName, null, null, null);
    }

    /**
     * True when no value is a JSONObject or JSONArray; an empty object is flat. Returns false on a
     * JSONException.
     */
    public boolean isFlatObject(JSONObject jsonObject) {
        try {
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                Object value = jsonObject.get(name);
                if (value instanceof JSONObject || value instanceof JSONArray) {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            Log.e(this.getClass().getSimpleName(), "", e);
            return false;
        }

    }

    /**
     * Read, change, write: the current config is loaded, only the location flag is cleared, and
     * the whole config is saved back.
     */
    public void disableLocationCollection() {
        DataTrackingConfig config = getDataTrackingConfig();
        config.setCollectLocation(false);
        this.setDataTrackingConfig(config);
    }

    /**
     * A value of zero or less is replaced with 86400 seconds (24 hours) rather than rejected.
     */
    public void setClickAttributionWindow(long seconds) {
        Context context = (Context) contextRef.get();
        if (null == context) {
            return;
        }
        if (seconds <= 0) {
            MinevelLogger.w("Invalid attribution window. Use default value instead");
            seconds = 86400L;
        }
        SdkUtil.setLongPreference("clickAttributionWindow", seconds, context);
    }

    /**
     * Delegates to a static InAppManager method, so it works even before any InAppManager instance
     * exists.
     */
    public void registerActivityClass(final Class activityClass) {
        InAppManager.pauseInAppCampaigns(activityClass);
    }

    /**
     * Does nothing without a context. forceNetwork and overrideCookie are unboxed, so neither may
     * be null.
     */
    public void fetchUserDetails(final Boolean forceNetwork, final Boolean overrideCookie, final CoreCallback callback) {
        Context context = (Context) contextRef.get();
        if (null == context) {
            return;
        }

        Application application = (Application) context.getApplicationContext();
        // Makes sure a manager exists before the success handler calls
        // inAppManager.onCampaignsReceived.
        initInAppManager(application);

        UserServerClient userServerClient = new UserServerClient(application, restClient);
        userServerClient.fetchUserServer(
                forceNetwork.booleanValue(),
                overrideCookie.booleanValue(),
                new Function1() {
                    // Order on success: in-app campaigns, then geofences, then push and exit-push
                    // handling, and only then the callback. In startSession, that callback shows
                    // launch campaigns against the just-received campaigns.
                    public Unit handleUserDetails(JSONObject json) {
                        QuantumCoordinator.this.inAppManager.onCampaignsReceived(json);
                        GeofenceManager.getInstance().updateGeofences(json);
                        handleRemoteMessage(json);
                        if (callback != null) callback.onCompleted();
                        return null;
                    }

                    @Override
                    public Object invoke(Object o) {
                        return handleUserDetails((JSONObject) o);
                    }
                },
                new Function1() {
                    public Unit handleError(Throwable throwable) {
                        // On failure only a log line is written and the callback is not called, so
                        // startSession shows no launch campaign for that session.
                        MinevelLogger.e("User server fetching error %s, using cache data", throwable);
                        return null;
                    }

                    @Override
                    public Object invoke(Object t) {
                        return handleError((Throwable) t);
                    }
                }
        );
    }

    /**
     * Rejects null, any name with a dot, and names over 64 characters. Example: "purchase.done" is
     * rejected, and a 64-character name is accepted.
     */
    private boolean isValidEventName(String eventName) {
        if (eventName == null) {
            return false;
        } else if (eventName.contains(".")) {
            MinevelLogger.e("eventName should not contain \".\" ");
            return false;
        } else if (eventName.length() > 64) {
            MinevelLogger.e("eventName should be maximum of 64 characters");
            return false;
        } else {
            return true;
        }
    }

    public void trackEventWithParams(String eventName, JSONObject eventParams) {
        this.trackEventFull(eventName, eventParams, null, null);
    }

    /**
     * Common path for every track method. It validates the name, builds the event JSON, adds
     * attribution and notification ids, hands the event to DataCollector, stores a local copy, and
     * finally tries in-app matching.
     */
    private void sendEvent(String eventName, JSONObject eventParams, Double revenue, String eventCurrency, boolean attributeToNotification) {

        Context context = (Context) contextRef.get();
        if (null == context) {
            return;
        }

        try {
            if (!this.isValidEventName(eventName)) {
                return;
            } else {
                if ("notification_clicked".equalsIgnoreCase(eventName)) {
                    notificationClicked = false;
                }

                JSONObject event = new JSONObject();

                event.put("eventName", eventName);
                // org.json drops a key when it is put with a null value, so an event with no
                // params has no "parameters" key; the same holds for "vts" below when revenue is
                // null.
                event.put("parameters", eventParams);

                // Only keys listed in EventKeys.contextKeys are copied. Those that are also in
                // adsKeys are grouped under a nested "ads" object, and the rest go at the top
                // level.
                JSONObject attribution = deepLinkManager.getAttribution(context);
                if (null != attribution) {
                    for (String key : EventKeys.contextKeys) {
                        Object val = attribution.opt(key);
                        if (val != null) {
                            if (EventKeys.adsKeys.contains(key)) {
                                JSONObject adsObject = event.optJSONObject("ads");
                                if (null == adsObject) {
                                    adsObject = new JSONObject();
                                }
                                adsObject.put(key, val);
                                event.put("ads", adsObject);
                            } else {
                                event.put(key, val);
                            }
                        }
                    }
                }
                event.put("vts", revenue);
                // Only 3-character codes are attached: "USD" is kept, "US" is silently dropped,
                // and case is not checked.
                if (null != eventCurrency && eventCurrency.length() == 3) {
                    event.put("vtsCurr", eventCurrency);
                }

                // With attribution on, notificationId is added only if the last notification is
                // still inside attributionWindow. lastClkdNotId is added only inside
                // clickAttributionWindow. See getStoredNotificationId for the time test.
                if (attributeToNotification) {
                    Long notificationId = getLastNotificationId();
                    if (notificationId != null) {
                        event.put("notificationId", notificationId); //conversion attributed to this notification id

                        // check is this notification a drip push
                        if (SdkUtil.getLongPreference(context, "dp", 0L) == notificationId) {
                            event.put("dripPush", true);
                        }
                    }

                    Long lastClickedNotificationId = getLastClickNotificationId();
                    if (null != lastClickedNotificationId) {
                        event.put("lastClkdNotId", lastClickedNotificationId);
                    }

                }

                // The event carries seconds in qgts, while LoggedEvent keeps milliseconds; the
                // random uuid makes each event distinct.
                long timestamp = System.currentTimeMillis();
                event.put("uuid", java.util.UUID.randomUUID().toString());
                event.put("qgts", timestamp / 1000);

                dataCollector.addEvent(event);

                LoggedEvent loggedEvent = new LoggedEvent(eventName, timestamp, event);
                // Kept locally as well as queued; deleteOverflow right after keeps the local store
                // bounded.
                loggedEventDb.storeLoggedEvent(loggedEvent);
                loggedEventDb.deleteOverflow();

                // Launch events are skipped here because startSession shows launch campaigns
                // itself, after user details arrive.
                boolean isLaunchEvent = eventName.equalsIgnoreCase("app_launched") || eventName.equalsIgnoreCase("first_app_launched");
                if (inAppManager != null && !isLaunchEvent) {
                    if (inForeground) {
                        inAppManager.matchAndDisplay(eventName, eventParams);
                    } else {
                        MinevelLogger.d("match and display (delay): %s, %s", eventName, eventParams);
                        // In the background, matching waits 1000 ms and displayCampaign checks the
                        // state again, so an event sent just before the app comes to the front can
                        // still show a campaign.
                        MinevelUtil.runOnMainThread(1000L, () -> {
                            QuantumCoordinator.this.displayCampaign(eventName, eventParams);
                        });
                    }
                }

            }
        } catch (final Throwable t) {
            // Catches Throwable, so a tracking failure is logged and never thrown to the app.
            MinevelLogger.d(t, "Error in sending event: %s, %s, %s, %s, %b", eventName, eventParams, revenue, eventCurrency, attributeToNotification);
        }
    }

    /**
     * Set the flag which indicates whether in-app campaigns are enabled or not
     *
     * @param enabled enable in-app campaign
     */
    public void setInAppEnabled(boolean enabled) {
        // Without an InAppManager the call is logged and ignored, not queued for later.
        if (inAppManager == null) {
            MinevelLogger.e("Failed to set in-app campaigns since inAppManager is null.");
            return;
        }

        inAppManager.setVisibility(enabled);

    }

    /**
     * Ignored without a context; a new TrackingConfigStore writes the config through
     * DataCollector.
     */
    public void setDataTrackingConfig(DataTrackingConfig config) {
        if (null == contextRef.get()) {
            return;
        }
        TrackingConfigStore configStore = new TrackingConfigStore((Context) contextRef.get(), dataCollector);
        configStore.setConfig(config);
    }

    private void setValueForKey(String key, Object value) {
        // "gcmId" cannot be set through user properties; it is rejected before any value checks.
        if ("gcmId".equals(key)) {
            MinevelLogger.e("Keys cannot be %s", "gcmId");
            return;
        }

        // A null value is stored as JSONObject.NULL, so it clears the field explicitly. A value
        // that is neither null nor a JSON primitive is dropped without a log.
        if (value == null) {
            this.setCollectedValue(key, JSONObject.NULL);
        } else if (SdkUtil.isJsonPrimitive(value)) {
            this.setCollectedValue(key, value);
        }
    }

    /**
     * Handles an aiqua_attr value of the form "<id>.click". Example: "12345.click" saves 12345 as
     * both the last notification and the last clicked notification, then tracks
     * notification_clicked and a qg_line_click event. That event carries the URL and any non-blank
     * parameters from EventKeys.lineParamKeys. Other suffixes do nothing.
     */
    protected void handleLineUrl(Uri uri) {
        try {
            String aiquaAttr = uri.getQueryParameter("aiqua_attr");
            if (aiquaAttr != null && !aiquaAttr.trim().isEmpty()) {
                String[] split = aiquaAttr.split("\\.");
                if (split.length >= 2 && !split[0].trim().isEmpty() && split[1].equalsIgnoreCase("click")) {
                    long lastNotificationId = Long.parseLong(split[0]);
                    if (null != contextRef.get()) {
                        SdkUtil.saveLastClickNotificationTime((Context) contextRef.get(), lastNotificationId);
                        SdkUtil.saveLastNotificationTime((Context) contextRef.get(), lastNotificationId);
                    }
                    JSONObject lineNotificationClicked = new JSONObject().put("notificationId", lastNotificationId);
                    trackEventWithParams("notification_clicked", lineNotificationClicked);

                    JSONObject eventParams = new JSONObject().put("url", uri.toString());
                    for (String paramName : EventKeys.lineParamKeys) {
                        String paramValue = uri.getQueryParameter(paramName);
                        if (paramValue != null && !paramValue.trim().isEmpty()) {
                            eventParams.put(paramName, paramValue);
                        }
                    }
                    trackEventWithParams("qg_line_click", eventParams);
                }
            }
        } catch (JSONException e) {
            MinevelLogger.d(e, "error in handle Line URL");
        } catch (NumberFormatException e) {
            // Thrown when the id part is not a plain number; nothing is saved or tracked in that
            // case.
            MinevelLogger.d(e, "Notification ID can not be converted to long");
        }
    }

    /**
     * Passes the user-details payload to PushBooster, then stores the payload's exit-push object
     * only if no first exit push is stored yet, so the first one received is kept.
     */
    private void handleRemoteMessage(JSONObject message) {
        try {
            Context context = (Context) contextRef.get();
            if (context == null) {
                MinevelLogger.d("Skip handling remote message due to lost of context.");
                return;
            }

            // fetch and add first exit push if needed

            String exitPush = getRepository(context).getFirstExitPush();
            PushBooster.handlePushCampaigns(context, message);

            if (exitPush.isEmpty() && message.has("exit-push")) {
                JSONObject pushData = message.optJSONObject("exit-push");
                MinevelLogger.d("First exit push message: %s", pushData);
                if (pushData != null) {
                    getRepository(context).setFirstExitPush(pushData.toString());
                }
            }
        } catch (Exception e) {
            // Catches any Exception, so a bad payload cannot stop the fetchUserDetails callback
            // from reaching its own callback.
            MinevelLogger.d(e, "Exception in fetch/add first exit push");
        }
    }

    /**
     * The stored value is JSON with "time" in seconds and "id". The id is returned while now -
     * time < window. Example: time 1000, now 4000, window 3600 gives 3000 < 3600, so the id is
     * returned; at now 5000 it is null. No stored string, or a missing time (read as 0), gives
     * null.
     */
    private Long getStoredNotificationId(String keyNotification, String keyAtt, long defAttributionWindow) {
        Context context = (Context) contextRef.get();
        if (null == context) {
            return 0L;
        }
        String notificationString = SdkUtil.getDefaultPrefs(context).getString(keyNotification, "");
        if (notificationString.isEmpty()) {
            return null;
        }
        try {
            long attributionWindow = SdkUtil.getDefaultPrefs(context).getLong(keyAtt, defAttributionWindow);

            JSONObject lastNotification = new JSONObject(notificationString);
            long pushTime = lastNotification.optLong("time", 0);
            long now = SdkUtil.currentTimeSeconds();
            if (now - pushTime < attributionWindow) {
                return lastNotification.optLong("id");
            }
        } catch (JSONException e) {
            MinevelLogger.d(e, "JSONException in getting the notification id from preferences");
        }
        return null;
    }

    /**
     * Every track method below ends in sendEvent. Only trackEventWithFlag and trackEventFlagged
     * can turn notification attribution off; the rest pass true.
     */
    public void trackEventWithValue(String eventName, double value) {
        this.trackEventFull(eventName, null, value, null);
    }

    public void trackEventWithFlag(String eventName, JSONObject parameters, boolean attributeToNotification) {
        this.trackEventFlagged(eventName, parameters, null, null, attributeToNotification);
    }

    public void trackEventWithValueCurrency(String eventName, double eventValue, String eventCurrency) {
        this.trackEventFull(eventName, null, eventValue, eventCurrency);
    }

    public void trackEventWithRevenue(String eventName, JSONObject eventParameters, Double revenue) {
        this.trackEventFull(eventName, eventParameters, revenue, null);
    }

    public void trackEventFull(String eventName, JSONObject eventParams, Double revenue, String eventCurrency) {
        this.sendEvent(eventName, eventParams, revenue, eventCurrency, true);
    }

    public void trackEventFlagged(String eventName, JSONObject eventParams, Double revenue, String eventCurrency, boolean attributeToNotification) {
        this.sendEvent(eventName, eventParams, revenue, eventCurrency, attributeToNotification);
    }

    /**
     * Runs only when hasArrayOnly accepts the params, so params without an array send nothing. The
     * summary event goes through trackEventFull, which always attributes. attributeToNotification
     * affects only the per-item events. Example: "purchase" with items [{"sku":"A"},{"sku":"B"}]
     * sends one "purchase" event and two "qg_cvt_purchase" events.
     */
    public void trackConversion(String eventName, JSONObject eventParams, Double revenue, String eventCurrency, String productName, boolean attributeToNotification) {
        if (hasArrayOnly(eventParams)) {
            Pair pair = flattenEventParams(eventParams);
            trackEventFull(eventName, (JSONObject) pair.first, revenue, eventCurrency);
            String productEventName;
            // The "qg_cvt_" prefix adds 7 characters, so an event name over 57 characters gives a
            // product name over 64, and isValidEventName rejects it.
            if (productName == null || productName.isEmpty()) {
                productEventName = "qg_cvt_" + eventName;
            } else {
                productEventName = productName;
            }
            sendEventsForArrays(productEventName, (Set) pair.second, attributeToNotification);
        }
    }

    /**
     * Each element of each array is sent as its own event; a JSONException stops the remaining
     * elements.
     */
    private void sendEventsForArrays(String eventName, Set objectSet, boolean attributeToNotification) {
        try {
            for (JSONArray jsonArray : (Set<JSONArray>) objectSet) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject param = jsonArray.getJSONObject(i);
                    this.sendEvent(eventName, param, null, null, attributeToNotification);
                }
            }
        } catch (JSONException e) {
            Log.e(this.getClass().getSimpleName(), "", e);
        }
    }

    /**
     * Every element must be a flat JSONObject; an empty array passes.
     */
    public boolean isValidJsonArray(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = jsonArray.get(i);
                if (obj instanceof JSONObject) {
                    if (!isFlatObject((JSONObject) obj)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            Log.e(this.getClass().getSimpleName(), "", e);
            return false;
        }
    }

    /**
     * Called 1000 ms after a background event; if the app is still in the background, the campaign
     * is skipped, not queued.
     */
    private void displayCampaign(String eventName, JSONObject eventParams) {
        if (inForeground) {
            inAppManager.matchAndDisplay(eventName, eventParams);
        } else {
            MinevelLogger.d("match and display but in background: %s, %s", eventName, eventParams);
        }
    }

    /**
     * Every profile setter in this class ends here, by way of setValueForKey.
     */
    public void setCollectedValue(String fieldName, Object value) {
        dataCollector.putProfile(fieldName, value);
    }

    /**
     * Resets the user details held by DataCollector before new values are collected.
     */
    public void startCollecting() {
        dataCollector.resetUserDetails();
    }

    /**
     * recommender stays null until initRecommendation finds a non-empty endpoint, so a scenario
     * built earlier holds null.
     */
    public RecommendationScenario getRecommendationScenario(String scenarioId) {
        return new RecommendationScenarioImpl(scenarioId, recommender);
    }

    /**
     * Wraps the caller's callback so that a non-null result is first checked for a recommendation
     * impression and then passed on.
     */
    public void fetchRecommendation(String scenarioId, String sub_category, JSONObject filter_parameters, AsyncResult callback) throws JSONException {
        if (null == recommender) {
            MinevelLogger.w("getRecommendationWithScenarioId() called while Minevel SDK is initializing or " +
                    "recommendation url is invalid");
        } else {
            recommender.getRecommendationWithScenarioId(scenarioId, sub_category, filter_parameters, new AsyncResult(callback) {
                @Override
                public void onSuccess(Object obj) {
                    onSuccess((JSONObject) obj);
                }

                public void onSuccess(JSONObject jSONObject) {
                    if (jSONObject != null) {
                        QuantumCoordinator.this.onRecommendationResult(jSONObject);
                    }
                    super.onSuccess(jSONObject);
                }
            });
        }
    }

    public void trackRecommendationClick(String scenario_id, String subcategory, String product_id, String reco_id) {
        // All four values must be non-empty. The subcategory is sent as model_id, matching
        // onRecommendationResult, and attribution is off.
        if (SdkUtil.isNonEmpty(scenario_id) && SdkUtil.isNonEmpty(subcategory) && SdkUtil.isNonEmpty(product_id) && SdkUtil.isNonEmpty(reco_id)) {
            try {
                JSONObject parameters = new JSONObject();
                parameters.put("scenario_id", scenario_id)
                        .put("model_id", subcategory)
                        .put("product_id", product_id)
                        .put("recommendation_id", reco_id);
                instance.trackEventWithFlag("recommendation_clicked", parameters, false);
            } catch (JSONException ex) {
                MinevelLogger.d(ex, "Error Logging Recommendation Clicked");
            }
        } else {
            MinevelLogger.d("Recommendation Clicked: invalid parameters");
        }
    }

    /**
     * Needs an existing InAppManager; otherwise the campaign is logged and dropped.
     */
    public void handleRealtimeCampaign(JSONObject campaign) {
        if (inAppManager == null) {
            MinevelLogger.e("Failed to handle realtime campaign since inAppManager is null.");
            return;
        }

        inAppManager.onCampaignReceived(campaign);
    }

    /**
     * Parses the campaign and prefetches its image on the worker pool, then displays on the UI
     * thread. The image step is skipped for control-group and CreativeStudio messages. Any failure
     * is reported as a qg_exception event.
     */
    public void fetchAndShowCampaign(final Activity activity, final JSONObject campaign) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final InAppContent inAppContent = InAppContent.fromJson(campaign);
                    final InAppManager.MessageType messageType = InAppManager.MessageType.fromValue(inAppContent.getMessageType());
                    if (messageType != InAppManager.MessageType.ControlGroup &&
                            messageType != InAppManager.MessageType.CreativeStudio) {
                        // pre-fetching image from url
                        ImageLoader.getCacheFile(activity, inAppContent.getImageUrl());
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inAppManager.displayCampaign(activity, inAppContent, true, null, null);
                        }
                    });
                } catch (final Throwable throwable) {
                    MinevelLogger.d(throwable, "Failed to fetch resources");
                    trackException(SdkUtil.buildErrorJson(activity, new Exception("Failed to fetch resources.", throwable)));
                }
            }
        });
    }

    /**
     * Without a context the callback is never invoked.
     */
    public void fetchInboxMessages(AsyncResult callback) {
        Context context = (Context) contextRef.get();
        if (null != context) {
            AiqInbox.fetchInboxMessages(context, callback);
        }
    }

    /**
     * A click that arrived before any listener is delivered once to the new listener and then
     * cleared.
     */
    public void setNotificationListener(NotificationListener notificationListener) {
        MinevelLogger.d("set notification listener");
        this.notificationListener = notificationListener;

        if (pendingNotification != null) {
            handleNotificationClick(pendingNotification);
            pendingNotification = null;
        }
    }

    public QuantumCoordinator(Context context) {
        // The context is held weakly. getInstance passes the application context; initializeSdk
        // passes the caller's context.
        this.contextRef = new WeakReference(context);
        this.restClient = MinevelManager.getInstance().getRestClient();
        this.deepLinkManager = new DeepLinkManager();

        this.loggedEventDb = LoggedEventStore.getInstance(context);
        // Both stores are opened before DataCollector is built, because it takes eventStringDb,
        // and before sendEvent can write to loggedEventDb.
        this.loggedEventDb.open();
        this.eventStringDb = EventStringStore.getInstance(context);
        this.eventStringDb.open();
        this.dataCollector = new DataCollector(context, this.restClient, 5L, this.eventStringDb);
        ResourceCache.initialize(context);
        // Building the coordinator cancels every notification handled by NotificationCanceller.
        NotificationCanceller.getInstance(context).cancelAll();

        // Installs CrashReporter as the process-wide default uncaught-exception handler, in place
        // of whatever was set before.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter((Context) contextRef.get()));
    }

    /**
     * Runs on each move to the foreground, and from initRecommendation when already in the
     * foreground; does nothing without a context.
     */
    private void startSession() {
        MinevelLogger.d("start session");

        // track first launch; track (normal) launch;
        // match immediate, first launch, and app launch InApp campaign
        // collect more user details

        Context context = (Context) contextRef.get();
        if (null == context) {
            return;
        }

        dataCollector.scheduleFlush(false);

        // firstLaunchTime is written once, so first_app_launched is tracked only in the first
        // session that gets here; app_launched is tracked every session.
        if (SdkUtil.getLongPreference(context, "firstLaunchTime", 0L) == 0L) {
            SdkUtil.setLongPreference("firstLaunchTime", System.currentTimeMillis(), context);
            trackEvent("first_app_launched");
        }

        trackEvent("app_launched");
        deepLinkManager.recordAppLaunch(context);
        SdkUtil.initPushInBackground(context);
        setCollectedValue("sdkVersion", SdkUtil.getSdkVersion());

        // Launch campaigns are shown only after user details return successfully, so the campaigns
        // just received can match.
        fetchUserDetails(true, isLocationTrackingEnabled(context), new CoreCallback() {
            @Override
            public void onCompleted() {
                showLaunchCampaign(context);
            }
        });
    }

    public void hideInAppCampaigns() {
        if (inAppManager == null) {
            MinevelLogger.e("Failed to hide in-app campaigns since inAppManager is null.");
            return;
        }

        // Without an InAppManager this is logged and ignored.
        inAppManager.removeInAppCampaign();
    }

    /**
     * Synchronized so two renewals cannot interleave. It flushes, saves the few values that must
     * survive, clears preferences, campaigns, inbox, notifications and both stores, makes a new
     * id, restores the saved values, and then fetches user details again.
     */
    public synchronized void renewMinevelId() {
        Context context = (Context) contextRef.get();
        if (null == context) {
            MinevelLogger.d("renew Minevel Id but no context");
            return;
        }

        MinevelLogger.d("start renewing Minevel Id");

        flush();

        // collect old data, clear old data, collect new data
        Map metaOverrides = MinevelManager.getInstance().getRemoteConfig().getMetaOverrides(context);

        long lastAppLaunchTime = getRepository(context).getAppLaunchedTime();
        boolean referrerCollected = getRepository(context).isInstallReferrerUpdated();

        getRepository(context).clear();

        if (inAppManager != null) {
            inAppManager.clearCampaigns();
        }

        NotificationJobIntentService.clearCachedNotifications();
        AiqInbox.clearAiqInbox();
        AiqInbox.loadInboxes(context);
        loggedEventDb.deleteAll();
        eventStringDb.deleteAll();
        dataCollector.resetCachedData();

        long newMinevelId = SdkUtil.regenerateUserId(context);
        // Written back from the static fields so later fetchRemoteConfig calls still find both ids
        // in preferences.
        SdkUtil.setStringPreference("appId", appId, context);
        SdkUtil.setStringPreference("senderId", senderId, context);

        getRepository(context).setAppLaunchedTime(lastAppLaunchTime);
        getRepository(context).setInstallReferrerUpdated(referrerCollected);
        MinevelManager.getInstance().getRemoteConfig().setMetaOverrides(context, metaOverrides);

        MinevelLogger.i("finish renewing Minevel Id: appId=%s, minevelId=%s, senderId=%s", appId, newMinevelId, senderId);

        SdkUtil.initPushInBackground(context);
        setCollectedValue("sdkVersion", SdkUtil.getSdkVersion());

        SdkUtil.fetchUserDetails(context);
        // Recording the fetch time makes a background fetchRemoteConfig within 12 hours skip
        // another user-details fetch.
        SdkUtil.setLongPreference("lastGetUserDetailsTime", SdkUtil.currentTimeSeconds(), context);
        fetchUserDetails(true, isLocationTrackingEnabled(context), null);
    }

    /**
     * Returns early unless initializeSdk stored both ids. In background mode a fetch within the
     * last 43200 seconds (12 hours) is skipped. Example: last fetch 5 hours ago in background mode
     * only logs; in explicit mode it always fetches. The skip path never reaches
     * initRecommendation, so it registers no state listener.
     */
    public void fetchRemoteConfig(final boolean background) {

        Context context = (Context) contextRef.get();
        if (null == context) {
            MinevelLogger.d("initialize but no context: %b", background);
            return;
        }

        String cachedAppId = SdkUtil.getDefaultPrefs(context).getString("appId", "");
        String cachedSenderId = SdkUtil.getDefaultPrefs(context).getString("senderId", "");
        if (cachedSenderId.isEmpty() || cachedAppId.isEmpty()) {
            MinevelLogger.d("Please call initializeSdk function in onCreate() method");
            return;
        } else {

            appId = cachedAppId;
            senderId = cachedSenderId;

            if (background && SdkUtil.currentTimeSeconds() - SdkUtil.getDefaultPrefs(context).getLong("lastGetUserDetailsTime", 0L) < 12 * 60 * 60) {
                MinevelLogger.i("initialize (implicit, not fetch): appId=%s, minevelId=%s, senderId=%s", appId, getMinevelId(), senderId);
            } else {
                MinevelLogger.i("initialize: implicit=%b, appId=%s, minevelId=%s, senderId=%s", background, appId, getMinevelId(), senderId);

                dataCollector.scheduleFlush(false);

                SdkUtil.fetchUserDetails(context);
                SdkUtil.setLongPreference("lastGetUserDetailsTime", SdkUtil.currentTimeSeconds(), context);

                // Taken before the fetch so the callback can tell whether the advertising-id
                // setting changed with the new config.
                final boolean collectData = getRepository(context).getDataCollector().getAppendAdvertisingId();

                // A network fetch is forced only for explicit initialization once Minevel has moved
                // past the Created state.
                boolean needFetch = !background && Minevel.getInitializationState().getValue() != Minevel.InitializationState.Created;
                MinevelManager.getInstance().getRemoteConfig().fetchRemoteConfig(context, cachedAppId, needFetch,
                        new Function1() {
                            public Unit handleConfig(RemoteConfig remoteConfig) {
                                MinevelLogger.d("remote config fetched");

                                // The deep-link cache is cleared on each successful config fetch.
                                QuantumCoordinator.this.deepLinkManager.clearCache();

                                // reschedule flush with the fetched config
                                dataCollector.updateBatchInterval();
                                // The flush is rescheduled with the new batch interval, passing
                                // true only when the fetched config has a data collector and its
                                // advertising-id flag differs from the earlier value.
                                dataCollector.scheduleFlush(remoteConfig.getDataCollector() != null && collectData != remoteConfig
                                        .getDataCollector().getAppendAdvertisingId());

                                if (remoteConfig.getDataCollector() != null && remoteConfig.getDataCollector().getTrackInstallReferrer()) {
                                    QuantumCoordinator.this.dataCollector.collectInstallReferrer();
                                }

                                // initRecommendation runs whether the fetch succeeds or fails, so
                                // the session listener is still registered when the config request
                                // fails.
                                QuantumCoordinator.this.initRecommendation(cachedAppId, QuantumCoordinator.this.readMinevelIdValue());

                                Context currentContext = (Context) contextRef.get();
                                if (currentContext != null) {
                                    PushBooster.applyRemoteConfig(currentContext, remoteConfig);
                                }
                                return null;
                            }

                            @Override
                            public Object invoke(Object t) {
                                return handleConfig((RemoteConfig) t);
                            }
                        },
                        new Function1() {
                            public Unit handleError(Throwable throwable) {
                                QuantumCoordinator.this.initRecommendation(cachedAppId, QuantumCoordinator.this.readMinevelIdValue());
                                return null;
                            }

                            @Override
                            public Object invoke(Object t) {
                                return handleError((Throwable) t);
                            }
                        }
                );
            }
        }
    }

    /**
     * Builds the recommendation client only for a non-empty endpoint, initializes AIQP, loads the
     * inboxes, then registers stateListener once. When the app is already in the foreground at
     * registration, a session starts directly.
     */
    private void initRecommendation(final String appId, Long minevelId) {
        // initialize recommendation api
        Context context = (Context) contextRef.get();
        if (context == null) {
            return;
        }
        final String recommendationUrl = getRepository(context).getRecommendationEndpoint();
        if (SdkUtil.isNonEmpty(recommendationUrl)) {
            // Each call replaces the client, so a later config fetch picks up a changed endpoint,
            // app id or user id.
            recommender = new RecommendationApiClient(getRepository(context), loggedEventDb, recommendationUrl, appId, minevelId, restClient);
        } else {
            MinevelLogger.w("recommendation url is invalid");
        }

        // initialize quantum sdk
        try {
            Context applicationContext = context.getApplicationContext();
            AIQP.initialize(applicationContext);
        } catch (Exception e) {
            // AIQP errors are logged so inbox loading and session start still run.
            MinevelLogger.e(e, "Exception in initializing sdk");
        }

        // load inbox
        AiqInbox.loadInboxes(context);

        // start session
        ApplicationStateDetector manager = ApplicationStateDetector.getInstance();
        // hasListener prevents double registration; initializeSdk removes the listener first, so a
        // second initialization registers it again and starts a new session.
        if (!manager.hasListener(stateListener)) {
            manager.addListener(stateListener);
            if (manager.getState() == ApplicationStateDetector.State.FOREGROUND) {
                MinevelLogger.d("initialize and start session");
                startSession();
            }
        }
    }

    /**
     * Keeps inForeground current and starts a session on each move to the foreground. It also
     * refetches user details when the device has newly become geofence-capable.
     */
    private final ApplicationStateDetector.Listener stateListener = new ApplicationStateDetector.Listener() {
        @Override
        public void onActivityResumed(Activity activity) {
            PreferenceStore config = getRepository(activity);
            boolean geofencingPermission = config.isAiqGeofencingCapable();
            LocationFetcher locationFetcher = new LocationFetcher(activity);
            GeofenceCapabilityChecker geofenceCapabilityChecker = new GeofenceCapabilityChecker(activity, locationFetcher);
            boolean geofenceCapable = geofenceCapabilityChecker.updateGeofenceCapability();
            // Refetches only when the device is now capable but the stored flag says it was not,
            // so the server can send geofences.
            if (geofenceCapable && !geofencingPermission) {
                QuantumCoordinator.getInstance(activity).fetchUserDetails(true, true, null);
            }
        }

        @Override
        public void onStateChanged(ApplicationStateDetector.State previous, ApplicationStateDetector.State current) {
            // Updated before startSession, so events tracked during the session see the foreground
            // state and match campaigns at once.
            inForeground = ApplicationStateDetector.State.FOREGROUND == current;
            if (inForeground) {
                startSession();
            }
        }
    };

    public void deleteStoredNotificationAtIndex(int index) {
        Context context = (Context) contextRef.get();
        if (null == context) {
            return;
        }

        // Without a context nothing is removed; the index follows NotificationStorage's own
        // ordering.
        NotificationStorage.removeStoredNotification(context, index);
    }

    /**
     * Runs handleActivityIntent again from the delayed main-thread task; retryCount carries over
     * between attempts.
     */
    private void retryActivityIntent(Activity activity) {
        handleActivityIntent(activity);
    }

    public void setAttributionWindow(long seconds) {
        Context context = (Context) contextRef.get();
        if (null == context) {
            return;
        }

        // A value of zero or less is replaced with 3600 seconds (1 hour), matching initializeSdk's
        // default.
        if (seconds <= 0) {
            MinevelLogger.w("Invalid attribution window. Use default value instead");
            seconds = 3600L;
        }

        SdkUtil.setLongPreference("attributionWindow", seconds, context);
    }
}
