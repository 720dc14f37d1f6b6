/*
 * Handles background work for push notifications: incoming push payloads (action "QG"), taps,
 * button actions, carousel browsing, deletions and requests for user details. onStartCommand turns
 * Android O+ start commands into queued work through dispatchWork. onHandleWork checks each intent
 * with isValidIntent and routes it by action. Push payloads go through processPushMessage, which
 * stores drip pushes, logs receipt, drops blocked, unsupported or network-incompatible messages
 * and hands rendering to InAppParser through presentNotification. Carousel items are kept in
 * preferences and in the static sNotificationList, and prev/next taps queue a
 * "displayCorrespondingFrame" item that redraws one frame, while the static sTaskRunning flag lets
 * any new notification, cancel or frame change stop a running animation.
 */
package com.minevel.aiqua.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.AiquaJobIntentService;

import com.minevel.aiqua.sdk.location.LocationFetcher;
import com.minevel.aiqua.sdk.notification.BlockState;
import com.minevel.aiqua.sdk.notification.NotificationCanceller;
import com.minevel.common.MinevelLogger;
import com.minevel.common.MinevelUtil;
import com.minevel.internal.util.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationJobIntentService extends AiquaJobIntentService {

    /**
     * Every enqueue from this class uses this one id, because JobIntentService expects a
     * consistent job id for work aimed at the same service.
     */
    private static final int JOB_ID = 1000;
    /**
     * Volatile because the service thread writes it while the animation task's background thread
     * polls it in its loops. It is true only between startAnimationTask and the next reset or the
     * task's normal end.
     */
    private static volatile boolean sTaskRunning = false;
    /**
     * Set lazily by initContext at the start of each onHandleWork; every handler below reads it,
     * so it must be set before any of them runs.
     */
    private Context appContext;
    /**
     * In-memory copy of the carousel items saved under the "notificationList" preference. Null
     * means not loaded yet or cleared, so the next read reloads it from preferences.
     */
    private static JSONArray sNotificationList = null;

    /**
     * Only non-null intents whose action is tracked pass. "QG" intents also need extras whose
     * "message" JSON has source "QG", ignoring case. The other tracked actions pass whatever their
     * extras hold.
     */
    public static boolean isValidIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        if (intent.getAction() == null) {
            return false;
        }

        String action = intent.getAction();
        if (!isTrackedAction(action)) {
            return false;
        }

        if ("QG".equals(action)) {
            return intent.getExtras() != null && isQgPushMessage(intent.getExtras());
        }

        return true;
    }

    /**
     * Drops the cached list so the next getNotificationList call reparses the stored preference.
     */
    static void clearCachedNotifications() {
        sNotificationList = null;
    }

    /**
     * Returns the cache when present, otherwise parses the stored string. It returns null when
     * nothing is stored. A malformed stored string throws JSONException and leaves the cache null.
     */
    private JSONArray getNotificationList() throws JSONException {
        if (sNotificationList == null) {
            String notificationList = SdkUtil.getDefaultPrefs(appContext)
                .getString("notificationList", null);
            if (notificationList != null) {
                sNotificationList = new JSONArray(notificationList);
            }
        }

        return sNotificationList;
    }

    /**
     * Writes the preference before the cache, so a later cache reset reloads the same list that is
     * now in memory.
     */
    private void saveNotificationList(JSONArray notificationList) {
        SdkUtil.setStringPreference("notificationList", notificationList.toString(), appContext);
        sNotificationList = notificationList;
    }

    private void sendUserDetails() {
        JSONObject userDetail = SdkUtil.buildUserDetails(appContext);
        QuantumCoordinator.getInstance(appContext).submitCollectedData(userDetail);
    }

    /**
     * The flag passed to getLocationDetails is true only when both the push's "location" field and
     * the local collect-location setting are true. A null result leaves "locn" out. A
     * JSONException is logged and the details are still submitted without location.
     */
    private void sendUserDetailsWithLocation(JSONObject jsonData) {
        JSONObject userDetail = SdkUtil.buildUserDetails(appContext);
        boolean incomingLoc = jsonData.optBoolean("location" , false);
        boolean localLoc = QuantumCoordinator.getInstance(appContext).getDataTrackingConfig().getCollectLocation();
        try {
            JSONObject deviceLoc = DeviceInfo.getLocationDetails(new LocationFetcher(appContext), incomingLoc && localLoc);
            if (deviceLoc != null) {
                userDetail.put("locn", deviceLoc);
            }
        } catch (JSONException e) {
            MinevelLogger.d(e, "exception in fetching location details");
        }

        QuantumCoordinator.getInstance(appContext).submitCollectedData(userDetail);
    }

    /**
     * At most one animation task runs at a time. The flag is set on the calling thread before
     * execute, so a second call arriving right after sees it and only logs.
     */
    private void startAnimationTask(JSONObject jsonData) {
        String type = jsonData.optString("type");
        if (!sTaskRunning) {
            NotificationAnimationTask task = new NotificationAnimationTask(appContext, type);
            sTaskRunning = true;
            task.execute(jsonData);
            return;
        }
        MinevelLogger.d("thread is already running");
    }

    /**
     * The actions accepted by isValidIntent; onHandleWork has a branch for each of them.
     */
    private static boolean isTrackedAction(String action) {
        return SdkUtil.isOneOf(action,
                "get_user_details",
                "displayCorrespondingFrame",
                "actionClicked",
                "notification_browsed",
                "notification_clicked",
                "notification_deleted",
                "QG");
    }

    /**
     * Failures to enqueue, of any Throwable type, are logged and reported through trackException
     * and never rethrown, so callers cannot tell whether the work was queued.
     */
    public static void dispatchWork(Context context, Intent intent) {
        try {
            androidx.core.app.JobIntentService.enqueueWork(context, NotificationJobIntentService.class, JOB_ID, intent);
            MinevelLogger.d("enqueue work: %d, %s", JOB_ID, intent);
        } catch (Throwable e) {
            MinevelLogger.w(e, "failed to enqueue work: %d, %s", JOB_ID, intent);
            QuantumCoordinator.getInstance(context).trackException(SdkUtil.buildErrorJson(context, e));
        }
    }


    /**
     * The PendingIntents of the shown notifications start this service. From Android O on,
     * JobIntentService ignores start commands, so each one is queued as work.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below O, or with a null intent, the default JobIntentService start handling is used
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        dispatchWork(this, intent);
        // This start id is stopped at once because the queued work runs on its own.
        // START_NOT_STICKY keeps the system from restarting the service just to redeliver nothing.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleWork(Intent i) {
        initContext();
        if (!isValidIntent(i)) {
            MinevelLogger.d("handle work but invalid: %s" , i);
            return;
        }

        String action = i.getAction();
        Bundle extras = i.getExtras();
        MinevelLogger.d("handle work: %s, %s", i, extras);

        try {
            if ("notification_deleted".equals(action)) {
                handleNotificationDeleted(appContext, extras);
            } else if (SdkUtil.isOneOf(action,
                    "actionClicked",
                    "notification_clicked",
                    "notification_browsed"

            )) {
                // Browsing does not count as a click; only these two actions pass the extras,
                // converted to JSON, to the coordinator's click handling.
                if (SdkUtil.isOneOf(action,
                        "actionClicked",
                        "notification_clicked"

                )) {
                    QuantumCoordinator.getInstance(appContext).handleNotificationClick(MinevelUtil.bundleToJson(extras));
                }
                // A "deepLink" extra with scheme "notify" carries an internal command (click,
                // next, prev, change, dismiss) for handleDeepLink. A missing extra or any other
                // scheme is treated as a real action and goes to handleActionIntent.
                if (!i.hasExtra("deepLink") || !"notify".equals(Uri.parse(i.getStringExtra("deepLink")).getScheme())) {
                    handleActionIntent(appContext, i);
                } else {
                    handleDeepLink(appContext, i);
                }
            } else if ("get_user_details".equalsIgnoreCase(action)) {
                sendUserDetails();
            } else if ("displayCorrespondingFrame".equalsIgnoreCase(action)) {
                // A frame change stops any running animation before the chosen frame is drawn.
                resetRunningFlag();
                int pos = 0;
                if (extras != null) {
                    // Bundle.getInt returns 0 when "pos" is absent, so the first frame is the
                    // fallback.
                    pos = extras.getInt("pos");
                }
                displayNotificationAt(pos);
            } else if ("QG".equalsIgnoreCase(action)) {
                processPushMessage(extras);
            }
        } catch (Throwable e) {
            MinevelLogger.d(e , "Exception");
            QuantumCoordinator.getInstance(appContext).trackException(SdkUtil.buildErrorJson(appContext, e));
        }
    }

    /**
     * The application context is preferred, and the base context is used only when it is null;
     * once set it is kept for the life of the service instance.
     */
    private void initContext() {
        if (appContext != null) {
            return;
        }
        if (getApplicationContext() == null) {
            appContext = getBaseContext();
        } else {
            appContext = getApplicationContext();
        }
    }

    private void handleDeepLink(Context context, Intent i) {
        Uri deepLink = Uri.parse(i.getStringExtra("deepLink"));
        String action = deepLink.getHost();
        JSONObject jsonData = new JSONObject();

        try {
            long notificationId = i.getLongExtra("notificationId", 0L);
            jsonData.put("notificationId", notificationId);

            MinevelLogger.d("deepLink: %s", deepLink);

            if ("click".equals(action)) {
                SdkUtil.saveLastClickNotificationTime(context, notificationId);
                boolean head = deepLink.getBooleanQueryParameter("head",false);
                String pos = deepLink.getQueryParameter("pos");
                // actionId comes from "pos", defaulting to 0, and head=true replaces it with 100.
                // For example, pos=2 alone gives 2, and with head=true it gives 100. A non-numeric
                // pos throws NumberFormatException, which the outer catch logs, so no click event
                // is tracked.
                jsonData.put("actionId", Integer.parseInt(pos == null ? "0" : pos));
                if (head) {
                    jsonData.put("actionId", 100);
                }
                String qgTag = deepLink.getQueryParameter("qgTag");
                jsonData.put("qgTag", qgTag);
                String url = deepLink.getQueryParameter("deepLink");
                // "home" maps to null, and displayDeepLink then opens the app's launch activity
                // instead of a URL.
                url = "home".equals(url) ? null : url;
                QuantumCoordinator.getInstance(context).trackEventWithParams("notification_clicked", jsonData);

                Bundle qgPayload = i.hasExtra("qgPayload") ? i.getBundleExtra("qgPayload") : null;
                // Carousel clicks also log qg_carousel_clicked with the item's image, title and
                // message taken from the query parameters.
                if ("carousel".equals(deepLink.getQueryParameter("type"))) {
                    logCarouselClicked(context,
                            notificationId,
                            deepLink.getQueryParameter("image"),
                            url,
                            deepLink.getQueryParameter("title"),
                            deepLink.getQueryParameter("message"),
                            qgPayload);
                }

                displayDeepLink(context, url , qgPayload);
                MinevelLogger.d("%s - %s", "deepLink", url);

                // Only the exact string "true" closes the notification; buildCarouselItems writes
                // this parameter from the payload's closeNotificationOnItemClick.
                if ("true".equals(deepLink.getQueryParameter("closeNotificationOnItemClick"))) {
                    // InAppParser.SINGLE_NOTIFICATION_ID is used as the fallback Android
                    // notification id both here and in handleActionIntent. Dismiss always cancels
                    // this id.
                    int androidNotificationId = i.getIntExtra("androidNotificationId", InAppParser.SINGLE_NOTIFICATION_ID);
                    cancelNotification(context , androidNotificationId);
                }
            } else if ("next".equals(action) || "prev".equals(action)) {
                QuantumCoordinator.getInstance(context).trackEventWithParams("notification_browsed", jsonData);
                scheduleCarouselFrame(deepLink);
                MinevelLogger.d("%s - %s" ,"deepLink", deepLink);
            } else if ("change".equalsIgnoreCase(action)) {
                MinevelLogger.e("Landing option \"change\" is not supported");
            } else if ("dismiss".equalsIgnoreCase(action)) {
                // When no actionId extra is present, the dismiss is recorded as actionId 100.
                int actionId = i.getIntExtra("actionId", 100);
                jsonData.put("actionId", actionId);
                QuantumCoordinator.getInstance(context).trackEventWithParams("qg_notification_dismissed", jsonData);
                // Dismiss cancels the fixed single id and ignores any androidNotificationId extra,
                // then cancels by channel.
                cancelNotification(context, InAppParser.SINGLE_NOTIFICATION_ID);

                String channelId =  i.getStringExtra("androidNotificationChannelId");
                NotificationCanceller.getInstance(context).cancelByChannel(channelId);
                MinevelLogger.d("Dismiss button pressed - Notification has been cleared");
            }
        } catch (Throwable e) {
            MinevelLogger.w(e, "process notify failed: %s", i);
        }
    }

    /**
     * Cycles through pre-parsed renderers, one per image, redrawing the notification for a set
     * time. The context is held weakly so a queued task does not keep it alive.
     */
    private static class NotificationAnimationTask extends AsyncTask<JSONObject , Void , Void> {
        final WeakReference contextRef;
        final String type;

        protected Void doInBackground(JSONObject... jsonObjects) {
            try {
                JSONObject jsonData = jsonObjects[0];
                JSONObject jsonObject = jsonData.optJSONObject(type);
                // The settings come from the nested object under the payload's type key, with
                // defaults of 15 seconds and 200 ms per frame.
                int secondsToRun = jsonObject.optInt("secondsToRun" , 15);
                int millisecondsToRefresh = jsonObject.optInt("millisecondsToRefresh" , 200);

                Context context = (Context)this.contextRef.get();
                if (context == null) {
                    return null;
                }

                // createNotificationRenderers throws NullPointerException if the type object or
                // its "images" array is missing; the generic catch below logs it.
                List inAppParses = createNotificationRenderers(context, jsonData);
                // For "animation" a plain "basic" rendering of the same payload is shown first,
                // unless the flag was already cleared.
                if (sTaskRunning && type.equalsIgnoreCase("animation")) {
                    InAppParser inAppParser = new InAppParser(context, "basic");
                    inAppParser.parse(jsonData);
                    inAppParser.display();
                }

                MinevelLogger.d("running %s" , type);
                // The number of full cycles is the total time divided by the time one cycle takes.
                // For example, 15 s with 4 images at 200 ms gives 15000 / 800 = 18 cycles, or 72
                // frames. Integer division drops any remainder.
                int passCount = secondsToRun *1000 / (inAppParses.size() * millisecondsToRefresh);

                // Both loops test the flag, so clearing it from the service stops the animation
                // within one frame's sleep.
                for (int i =0 ; i < passCount && sTaskRunning; i++) {
                    for (int j =0; j < inAppParses.size() && sTaskRunning; j++) {
                        ((InAppParser) inAppParses.get(j)).display();
                        Thread.sleep(millisecondsToRefresh);
                    }
                }

                // The flag is cleared after a normal run so a later animation can start.
                sTaskRunning = false;
            } catch (InterruptedException e1) {
                MinevelLogger.d(e1, "Thread interrupted");
                // The interrupt status is restored after the InterruptedException so the executing
                // thread can still see it.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                MinevelLogger.d(e, "exception");
            }

            return null;
        }

        NotificationAnimationTask(Context context, String type) {
            contextRef = new WeakReference<>(context);
            this.type = type;
        }
    }

    /**
     * Compares ranks in gradeList: the current network must rank at least as high as the required
     * one. For example, current "4g" (3) against "3g" (2) passes, while "2g" (1) against "wifi"
     * (4) fails. Unlisted names rank -1, so an empty requirement from optString passes any
     * network. A null on either side passes.
     */
    private boolean isNetworkCompatible(String incoming) {
        String current = DeviceInfo.getNetworkType(appContext);
        List<String> gradeList = Arrays.asList(null, "2g", "3g", "4g", "wifi", "unknown");
        if (current != null && incoming != null) {
            return gradeList.indexOf(current.toLowerCase()) >= gradeList.indexOf(incoming.toLowerCase());
        }

        return true;
    }

    private void processPushMessage(Bundle extras) throws Exception {
        if (extras == null) {
            return;
        }

        String message = extras.getString("message");
        String pushSource = extras.getString("aiq_push_source_key", "aiq_source_fcm");
        MinevelLogger.d("Message processing started");

        JSONObject jsonData = new JSONObject(message);

        // Drip pushes are handled before any type check, so even unsupported or non-display types
        // store their drip push.
        processDripPush(jsonData);

        String type = jsonData.optString("type");
        // Unsupported types still report receipt with their blackout and expiry states before
        // stopping.
        if (SdkUtil.isOneOf(type, PushConstants.NOT_SUPPORTED)) {
            MinevelLogger.e("This push type (" + type + ") is not supported.");
            long currentTime = System.currentTimeMillis();
            BlockState blockedBlackoutWindow = SdkUtil.getBlackoutStatus(jsonData, currentTime);
            BlockState blockedExpired = SdkUtil.getExpirationStatus(jsonData, currentTime);
            logReceivedEvents(jsonData, pushSource, currentTime, blockedExpired, blockedBlackoutWindow);
            return;
        }

        // A displayable first-run push is stored when it has a non-null "expiry" or when the
        // storage preference is on.
        boolean notificationStorageEnabled = SdkUtil.getBooleanPreference(appContext, "pushNotificationStorageEnabled", false);
        if (SdkUtil.isOneOf(type, "basic", "banner", "carousel", "slider", "animation", "copyText", "fetchEmail", "fetchPhone")
                && jsonData.optBoolean("firstRun", true)
                && (!jsonData.isNull("expiry") || notificationStorageEnabled)) {

            NotificationStorage.storeNotification(appContext, jsonData);
        }

        // "get_user_details" and "settings" with eld=true are never shown. A "settings" push
        // without eld=true falls through to presentNotification like any other type.
        if (type.equalsIgnoreCase("get_user_details")) {
            sendUserDetailsWithLocation(jsonData);
        } else if (type.equalsIgnoreCase("settings") && jsonData.optBoolean("eld", false)) {
            MinevelLogger.setLogger(MinevelLogger.getDefaultLogger(getApplicationContext(), false));
            MinevelLogger.d("enable local debug from push");
        } else {
            presentNotification(jsonData, pushSource);
        }

        MinevelLogger.d("Message processing completed");
    }

    /**
     * Builds one renderer per entry in "images". Each parse sees the shared jsonData with
     * "contentImageUrl" set to that entry, so jsonData ends up holding the last image's URL.
     */
    private static List createNotificationRenderers(Context context, JSONObject jsonData) throws Exception {
        String type = jsonData.optString("type");
        JSONObject jsonObject = jsonData.optJSONObject(type);
        JSONArray jsonArray = jsonObject.optJSONArray("images");
        List inAppParses = new ArrayList(jsonArray.length());

        for (int i =0; i < jsonArray.length(); i++) {
            InAppParser inAppParser = new InAppParser(context, type);
            jsonData.put("contentImageUrl", jsonArray.get(i));
            inAppParser.parse(jsonData);
            inAppParses.add(inAppParser);
        }

        return inAppParses;
    }

    private void presentNotification(JSONObject jsonData, String push_source) throws Exception {
        // stops a running animation task
        resetRunningFlag();

        // First-run pushes are deduplicated on (notificationId, rno). A tuple already seen returns
        // before receipt logging, and a missing notificationId throws JSONException.
        if (jsonData.optBoolean("firstRun", true)) {
            long notification_id = jsonData.getLong("notificationId");
            long run_number = jsonData.optLong("rno", 0);
            if (NotificationStorage.hasNotificationTuple(appContext, notification_id, run_number)) {
                MinevelLogger.d("process first run notification and is presenting");
                return;
            } else {
                NotificationStorage.storeNotificationTuple(appContext, notification_id, run_number);
            }
        }

        long currentTime = System.currentTimeMillis();
        BlockState blockedBlackoutWindow = SdkUtil.getBlackoutStatus(jsonData, currentTime);
        BlockState blockedExpired = SdkUtil.getExpirationStatus(jsonData, currentTime);

        // Receipt is logged before the block check, so blocked pushes still report
        // notification_received with their block states.
        logReceivedEvents(jsonData, push_source, currentTime, blockedExpired, blockedBlackoutWindow);

        if (blockedBlackoutWindow == BlockState.BLOCK
            || blockedExpired == BlockState.BLOCK) {

            trackNotificationBlocked(jsonData);
            return;
        }

        String channelId = SdkUtil.resolveChannelId(jsonData);
        // A channel id the device lacks drops the push quietly, with no blocked event.
        if (channelId != null && !SdkUtil.hasNotificationChannel(appContext, channelId)) {
            return;
        }

        boolean acceptable = this.isNetworkCompatible(jsonData.optString("networkType"));
        // The compatibility result is written into the payload the renderers receive.
        jsonData.put("isCompatibleNetworkType", acceptable);

        // An incompatible network is reported as an exception, and the push continues only when
        // showTextOnly is true.
        if (!acceptable) {
            QuantumCoordinator.getInstance(appContext).trackException(SdkUtil.buildErrorJson(appContext, new Exception("Incompatible network type")));
            MinevelLogger.d("Incompatible network type");
            if (!jsonData.optBoolean("showTextOnly", false)) {
                return;
            }
        }

        try {
            String campaignType = jsonData.optString("type");

            // Every type except animation, slider and carousel gets the basic renderer.
            if (campaignType.equalsIgnoreCase("animation")) {
                startAnimationTask(jsonData);
            } else if (campaignType.equalsIgnoreCase("slider")
                    || campaignType.equalsIgnoreCase("carousel")) {
                presentCarousel(jsonData);
            } else if ("basic".equalsIgnoreCase(campaignType)) {
                presentBasicNotification(jsonData);
            } else {
                presentBasicNotification(jsonData);
            }

            // For animations this runs as soon as the task is started, not when it finishes.
            trackNotificationDisplayed(jsonData);
        } catch (Exception e) {
            // On a rendering failure a minimal basic payload built from title, message, id,
            // qgPayload and channelId is shown instead. The original exception is then rethrown
            // wrapped, even when the fallback also fails, so onHandleWork reports it.
            try {
                String title = jsonData.getString("title");
                String message = jsonData.getString("message");
                long notificationId = jsonData.getLong("notificationId");
                JSONObject qgPayload = jsonData.optJSONObject("qgPayload");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("source", "QG");
                jsonObject.put("notificationId", notificationId);
                jsonObject.put("title", title);
                jsonObject.put("message", message);
                jsonObject.put("qgPayload", qgPayload);
                jsonObject.put("type", "basic");

                if (jsonData.has("channelId")) {
                    jsonObject.put("channelId", jsonData.getString("channelId"));
                }

                presentBasicNotification(jsonObject);
                trackNotificationDisplayed(jsonData);
            } catch (Exception e1) {
                MinevelLogger.d(e1 , "Exception is displaying basic notification on qg_exception");
            }

            throw new Exception(e);
        }
    }

    private void handleNotificationDeleted(Context context, Bundle extras) {
        if (extras == null) {
            return;
        }

        // A missing id falls back to 0. The order is: stop any animation, cancel the notification,
        // queue a pending drip push, then cancel by channel.
        int androidNotificationId = extras.getInt("androidNotificationId", 0);
        resetRunningFlag();
        cancelNotification(context, androidNotificationId);
        displayDripPushIfAny();
        String channelId = extras.getString("androidNotificationChannelId");
        NotificationCanceller.getInstance(context).cancelByChannel(channelId);
    }

    void handleActionIntent(Context context, Intent i) {
        int androidNotificationId = i.getIntExtra("androidNotificationId", InAppParser.SINGLE_NOTIFICATION_ID);

        // These four flags mark actions that keep the notification on screen; any other action
        // cancels it first.
        boolean visibleAction = i.getBooleanExtra("sharePhoneNumber", false)
                || i.getBooleanExtra("shareEmailPersistent", false)
                || i.getBooleanExtra("copyCode", false)
                || i.getBooleanExtra("copyPersistent", false);

        if (!visibleAction) {
            NotificationJobIntentService.cancelNotification(context, androidNotificationId);
            String channelId =  i.getStringExtra("androidNotificationChannelId");
            if (channelId != null) {
                NotificationCanceller.getInstance(context).cancelByChannel(channelId);
            }
        }

        String action = i.getAction();
        JSONObject jsonData = new JSONObject();

        try {
            long notificationId = i.getLongExtra("notificationId", 0);
            jsonData.put("notificationId", notificationId);
            SdkUtil.saveLastClickNotificationTime(context ,notificationId);
            if (i.hasExtra("actionId")) {
                String actionId = i.getStringExtra("actionId");
                jsonData.put("actionId", actionId);
            }

            // getExtras is non-null here because the flag was just read from it. All extras go to
            // QuickReplyActivity, and NEW_TASK is required because the start comes from a service
            // context.
            if (i.getBooleanExtra("shareEmail", false)) {
                Intent intent = new Intent(context, QuickReplyActivity.class);

                for (String key : i.getExtras().keySet()) {
                    MinevelLogger.d("inside nip- key: %s value: %s", key, i.getExtras().get(key));
                }

                intent.putExtras(i.getExtras());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                closeSystemDialogs(context);
                context.startActivity(intent);
            }

            if (i.getBooleanExtra("sharePhoneNumber", false)) {
                Intent intent = new Intent(context, QuickReplyActivity.class);

                if (i.getExtras() != null) {
                    for (String key : i.getExtras().keySet()) {
                        MinevelLogger.d("inside nip- key: %s value: %s", key, i.getExtras().get(key));
                    }

                    intent.putExtras(i.getExtras());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    closeSystemDialogs(context);
                    context.startActivity(intent);
                }
            }

            // Copies "qgTextToCopy" from the payload and shows "qgToast". The toast is posted to
            // the main thread because the work runs on a background thread.
            if (i.getBooleanExtra("copyCode", false) && i.hasExtra("qgPayload")) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    ClipData clipData = ClipData.newPlainText("qgTextToCopy", i.getBundleExtra("qgPayload")
                            .getString("qgTextToCopy"));
                    clipboardManager.setPrimaryClip(clipData);

                    Bundle qgPayload = i.getBundleExtra("qgPayload");
                    if (qgPayload != null) {
                        MinevelUtil.runOnMainThread(() -> showToast(context, qgPayload));
                    }
                    if (action != null) {
                        QuantumCoordinator.getInstance(context).trackEventWithParams(action, jsonData);
                    } else {
                        MinevelLogger.d("log copy code action but is null");
                    }
                } else {
                    MinevelLogger.w("copy code but no clipboard service");
                }
            } else {
                // All non-copy actions are tracked. The app or the link opens unless a share flag
                // is present or the tap is a poll answer that carries an actionId.
                QuantumCoordinator.getInstance(context).trackEventWithParams(action, jsonData);
                if (!i.hasExtra("shareEmail") && !i.hasExtra("sharePhoneNumber")) {
                    boolean poll = i.getBooleanExtra("poll", false);

                    // For example, poll=true with an actionId opens nothing, while a poll tap
                    // without actionId, or any non-poll tap, opens the deep link or the launch
                    // activity.
                    if (!i.hasExtra("actionId") || !poll) {
                        String deepLink = i.hasExtra("deepLink") ? i.getStringExtra("deepLink") : null;
                        Bundle qgPayload = i.hasExtra("qgPayload") ? i.getBundleExtra("qgPayload") : null;
                        displayDeepLink(context, deepLink, qgPayload);
                    }
                }
            }
        } catch (Throwable e) {
            MinevelLogger.w(e, "handle deep link from intent failed: %s", i);
        }
    }

    /**
     * Must run on the main thread; showing a Toast needs a Looper, which the caller's
     * runOnMainThread provides.
     */
    private static void showToast(Context context, Bundle qgPayload) {
        Toast.makeText(context, qgPayload.getString("qgToast"), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the URL with ACTION_VIEW, or the app's launch activity when deepLink is null. If the
     * package has no launch intent nothing is started. An ActivityNotFoundException from
     * startActivity reaches the callers' Throwable catches.
     */
    private static void displayDeepLink(Context context, String deepLink, Bundle qgPayload) {
        MinevelLogger.d("Inside display deepLink");
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (deepLink != null) {
            MinevelLogger.d("%s - %s", "deepLink", deepLink);
            intent.setData(Uri.parse(deepLink));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        }

        if (intent != null) {
            if (qgPayload != null) {
                intent.putExtras(qgPayload);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            closeSystemDialogs(context);
            context.startActivity(intent);
            MinevelLogger.d("End of display deepLink");
        }
    }

    private static void closeSystemDialogs(Context context) {
        // Apps targeting API 31 or later may no longer send ACTION_CLOSE_SYSTEM_DIALOGS, so the
        // broadcast is skipped for them.
        if (context.getApplicationInfo().targetSdkVersion >= 31) {
            return;
        }

        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    private void logCarouselClicked(Context context, long notificationId, String image, String deepLink, String title, String message, Bundle qgPayload) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notificationId", notificationId);

            if (image != null) {
                jsonObject.put("image", image);
            }
            if (deepLink != null) {
                jsonObject.put("deepLink", deepLink);
            }
            if (title != null) {
                jsonObject.put("title", title);
            }
            if (message != null) {
                jsonObject.put("message", message);
            }
            // Null fields are left out, and payload keys are copied last, so they overwrite any
            // field with the same name.
            if (qgPayload != null) {
                for (String key : qgPayload.keySet()) {
                    jsonObject.put(key, qgPayload.get(key));
                }
            }

            QuantumCoordinator.getInstance(context).trackEventWithParams("qg_carousel_clicked", jsonObject);
        } catch (JSONException e) {
            MinevelLogger.d(e, "Log carousel clicked event exception");
        }
    }

    /**
     * Requires a "message" key whose JSON has source "QG", ignoring case; malformed JSON counts as
     * not a push message.
     */
    private static boolean isQgPushMessage(Bundle extras) {
        if (!extras.containsKey("message")) {
            MinevelLogger.d("Message processing halted: No field with key `message` in extras");
            return false;
        }

        String message = extras.getString("message");
        try {
            JSONObject jsonData = new JSONObject(message);
            if (!jsonData.optString("source").equalsIgnoreCase("QG")) {
                MinevelLogger.d("Message processing halted: expected key `source` is missing");
                return false;
            }
            return true;
        } catch (JSONException e) {
            MinevelLogger.d(e , "Exception");
            return false;
        }
    }

    /**
     * The last notification time is saved on every display, but notification_displayed is sent
     * only on a first run.
     */
    private void trackNotificationDisplayed(JSONObject jsonData) throws JSONException {
        boolean firstRun = jsonData.optBoolean("firstRun", true);
        long notificationId = jsonData.getLong("notificationId");
        SdkUtil.saveLastNotificationTime(appContext, notificationId);

        if (firstRun) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notificationId", notificationId);
            QuantumCoordinator.getInstance(appContext).trackEventWithParams("notification_displayed", jsonObject);
        }
    }

    private void trackNotificationBlocked(JSONObject jsonObject) throws JSONException {
        long notificationId = jsonObject.getLong("notificationId");
        JSONObject jsonData = new JSONObject();
        jsonData.put("notificationId", notificationId);

        QuantumCoordinator.getInstance(appContext).trackEventWithParams("aiq_notification_blocked", jsonData);
    }

    /**
     * Also clears the animation flag, so cancelling the notification stops frames from being
     * redrawn.
     */
    static void cancelNotification(Context context, int notificationId) {
        resetRunningFlag();
        NotificationCanceller.getInstance(context).cancel(notificationId);
    }

    private static void resetRunningFlag() {
        sTaskRunning = false;
    }

    /**
     * The frame is queued as a new work item instead of drawn inline, and it is routed to
     * displayNotificationAt. A non-numeric pos throws NumberFormatException into handleDeepLink's
     * catch.
     */
    private void scheduleCarouselFrame(Uri deepLink) {
        String pos = deepLink.getQueryParameter("pos");
        int i = Integer.parseInt(pos == null ? "0" : pos);
        Intent intent = new Intent(appContext, NotificationJobIntentService.class);
        intent.setAction("displayCorrespondingFrame");
        intent.putExtra("pos", i);
        dispatchWork(appContext, intent);
    }

    /**
     * The stored "dpm" value is read and cleared in one step, so a drip push is queued at most
     * once. It is shown only when non-empty and notificationClicked is set. sendReceipt=false
     * keeps the re-queued push from logging receipt again, and if parsing fails the raw string is
     * queued unchanged. The return value is true only when a push was queued.
     */
    private boolean displayDripPushIfAny() {
        MinevelLogger.d("inside displayDripPushIfAny");
        String dpm = SdkUtil.getStringPreferenceOrDefault(appContext, "dpm", "");
        SdkUtil.setStringPreference("dpm", "", appContext);
        if (dpm.isEmpty() || !QuantumCoordinator.notificationClicked) {
            return false;
        }

        Bundle extras = new Bundle();
        try {
            JSONObject parsed = new JSONObject(dpm);
            parsed.put("sendReceipt", false);
            SdkUtil.setLongPreference("dp", parsed.getLong("notificationId"), appContext);
            dpm = parsed.toString();
        } catch (JSONException e) {
            MinevelLogger.d(e ,"Display drip push exception");
        }

        extras.putString("message", dpm);

        Intent i = new Intent(appContext, NotificationJobIntentService.class);
        i.setAction("QG");
        i.putExtras(extras);
        dispatchWork(appContext, i);
        QuantumCoordinator.getInstance(appContext).trackEvent("drip_notification_shown");

        return true;
    }

    private void presentBasicNotification(JSONObject jsonData) throws Exception {
        InAppParser inAppParser = new InAppParser(appContext, jsonData.optString("type"));
        inAppParser.parse(jsonData);
        inAppParser.display();
    }

    /**
     * The index wraps around the list. For example, with 4 items pos -1 shows item 3 and pos 4
     * shows item 0. Only positions from -length upward map into range.
     */
    private void displayNotificationAt(int pos) throws Exception {
        JSONArray notificationList = getNotificationList();
        if (notificationList == null) {
            MinevelLogger.d("notificationList is empty");
            return;
        }

        JSONObject jsonData = notificationList.getJSONObject((pos + notificationList.length()) % notificationList.length());
        presentBasicNotification(jsonData);
    }

    /**
     * Only "basic" drip pushes are kept. Their images are pre-cached, the JSON goes to "dpm" for
     * displayDripPushIfAny, and notificationClicked is set so that method will queue it.
     */
    private void processDripPush(JSONObject jsonData) {
        JSONObject dripPush = jsonData.optJSONObject("qgDripPush");
        if (dripPush != null && "basic".equalsIgnoreCase(dripPush.optString("type", ""))) {
            String str = dripPush.optString("imageUrl", "");
            if (!str.isEmpty()) {
                ImageLoader.getCacheFile(appContext, str);
            }

            str = dripPush.optString("bigImageUrl", "");
            if (!str.isEmpty()) {
                ImageLoader.getCacheFile(appContext ,str);
            }
            SdkUtil.setStringPreference("dpm", dripPush.toString(), appContext);
            QuantumCoordinator.notificationClicked = true;
        }
    }

    /**
     * Saves the item list before rendering, so the later prev/next frames can be read back by
     * position. The first item is drawn over the original payload used as template.
     */
    private void presentCarousel(JSONObject jsonData) throws Exception {
        saveNotificationList(buildCarouselItems(jsonData));
        MinevelLogger.d(sNotificationList.toString());

        InAppParser rendererImpl = new InAppParser(appContext, jsonData.optString("type"));
        // original notification as template, first carousel item as content
        rendererImpl.setTemplate(jsonData);
        rendererImpl.parse(getNotificationList().getJSONObject(0));
        rendererImpl.display();
    }

    private JSONArray buildCarouselItems(JSONObject jsonData) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        String type = jsonData.optString("type");
        JSONArray carouselArray = jsonData.optJSONArray(type);
        int duplicatedTotal = type.equalsIgnoreCase("slider") ? 1 : 3;
        boolean closeNotificationOnItemClick = jsonData.optBoolean("closeNotificationOnItemClick");

        for (int pos=0; pos < carouselArray.length(); pos++) {
            JSONObject carouselJson = new JSONObject(jsonData.toString());
            carouselJson.put("pos", pos);

            String deepLink = carouselJson.optString("deepLink", "home");
            Uri carouselDeepLink = new Uri.Builder().scheme("notify").authority("click")
                    .appendQueryParameter("deepLink", deepLink)
                    .appendQueryParameter("pos", String.valueOf(pos))
                    .appendQueryParameter("head", String.valueOf(true))
                    .appendQueryParameter("closeNotificationOnItemClick", String.valueOf(closeNotificationOnItemClick))
                    .build();
            carouselJson.put("deepLink", carouselDeepLink.toString());

            JSONArray duplicatedCarousel = new JSONArray();
            for (int i =0; i < duplicatedTotal; i++) {
                int newPos = (i + pos) % carouselArray.length();
                JSONObject carousel = carouselArray.getJSONObject(newPos);
                String imageUrl = carousel.optString("image");
                ImageLoader.getCacheFile(appContext, imageUrl);
                carousel.put("pos", newPos);
                duplicatedCarousel.put(i, carousel);
            }

            carouselJson.put(type, duplicatedCarousel);
            carouselJson.put("isCarouselV2", hasCarouselContent(jsonData));
            if (jsonData.has("iconImage")) {
                carouselJson.put("iconImage", jsonData.getString("iconImage"));
            }
            jsonArray.put(carouselJson);
        }

        MinevelLogger.d("JSONArray: %s ", jsonArray);
        return jsonArray;
    }

    /**
     * True only for the "carousel" type when at least one item has a non-empty title or message;
     * only this type's items are checked.
     */
    private static boolean hasCarouselContent(JSONObject jsonData) throws JSONException {
        if (!"carousel".equalsIgnoreCase(jsonData.optString("type"))) {
            return false;
        }

        JSONArray carousels = jsonData.optJSONArray("carousel");
        if (carousels == null) {
            return false;
        }

        for (int i = 0; i < carousels.length(); i++) {
            JSONObject carousel = carousels.getJSONObject(i);
            String title = carousel.optString("title");
            String message = carousel.optString("message");
            if (title.isEmpty() && message.isEmpty()) {
                continue;
            }
            return true;
        }
        return false;
    }

    private void logReceivedEvents(JSONObject jsonData, String push_source, long currentTime, BlockState blockedExpired, BlockState blackoutWindow) throws JSONException {
        boolean sendReceipt = jsonData.optBoolean("sendReceipt", true);
        boolean firstRun = jsonData.optBoolean("firstRun", true);
        long notificationId = jsonData.getLong("notificationId");

        // Receipt is sent only for first runs with sendReceipt true, with device_time in seconds.
        // Pushes from the booster source also log aiq_pb_received with the same payload.
        if (sendReceipt && firstRun) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notificationId", notificationId);
            jsonObject.put("device_time", currentTime / 1000);
            jsonObject.put("in_blackout_window", blackoutWindow.getValue());
            jsonObject.put("expired", blockedExpired.getValue());

            QuantumCoordinator.getInstance(appContext).trackEventWithParams("notification_received", jsonObject);
            if (push_source.equalsIgnoreCase("aiq_source_push_booster")) {
                QuantumCoordinator.getInstance(appContext).trackEventWithParams("aiq_pb_received", jsonObject);
            }
        }
    }

}
