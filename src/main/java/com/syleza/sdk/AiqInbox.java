/*
 * Keeps an insertion-ordered, in-memory map of inbox messages keyed by notification id, fills it
 * from a background network fetch or from a JSON copy in shared preferences, and writes that copy
 * back after changes. fetchInboxMessages queues an InboxFetchTask on one HandlerThread; the task
 * asks the user server for campaigns, keeps those whose in-app message type is Inbox, and passes
 * them to updateInboxes. updateInboxes drops messages outside their start/end window, carries over
 * the status of messages already held, caps the count at the record limit and calls storeInboxes.
 * loadInboxes rebuilds the map from the stored JSON with the same window and limit checks. Code
 * here touches the shared map only while synchronized on it, and the record limit comes from the
 * preference store once initialize or a fetch has created it, else 50.
 */
package com.syleza.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.minevel.aiqua.sdk.InAppManager;
import com.minevel.aiqua.sdk.PushBooster;
import com.minevel.aiqua.sdk.QuantumCoordinator;
import com.minevel.aiqua.sdk.SdkUtil;
import com.minevel.aiqua.sdk.UserServerClient;
import com.minevel.aiqua.sdk.inapp.model.Campaign;
import com.minevel.aiqua.sdk.inapp.model.CampaignPayload;
import com.minevel.aiqua.sdk.inapp.model.InAppContent;
import com.minevel.aiqua.sdk.repo.PreferenceStore;
import com.minevel.common.MinevelLogger;
import com.minevel.sdk.MinevelError;
import com.minevel.sdk.AsyncResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is one inbox message; status is the only mutable field and starts as UNREAD.
 */
public class AiqInbox {
    public enum Status {
        UNREAD, READ, DELETED
    }

    public interface FetchCallback {
        void onInboxFetched(boolean success, String message);
    }

    /**
     * Shared-preference key under which storeInboxes writes the whole map as one JSON object and
     * loadInboxes reads it back.
     */
    public static final String AIQ_INBOX = "AIQ_INBOX";
    /**
     * Limit used by getRecordLimit while preferenceRepository is still null.
     */
    public static final int DEFAULT_RECORD_LIMIT = 50;

    /**
     * Stays null until initialize runs or the first fetch task creates it, so the record limit
     * falls back to 50 before then.
     */
    private static PreferenceStore preferenceRepository;
    private static HandlerThread handlerThread;
    private static Handler handler;

    public final String notificationId;
    public final String image;
    public final String deepLink;
    public final String title;
    public final String text;
    public final JSONObject qgPayload;
    /**
     * Both bounds are compared with the current time in seconds; a message is live when startTime
     * <= now < endTime.
     */
    public final long startTime;
    public final long endTime;
    public Status status;

    /**
     * Keys are notification ids as strings; the map's insertion order is the order
     * updateRecordLimit trims from, so callers outside this class should also lock on it.
     */
    public static final Map<String, AiqInbox> inboxes = new LinkedHashMap<>();

    public static void initialize(Context context) {
        preferenceRepository = new PreferenceStore(context);
    }

    public AiqInbox(
            String notificationId,
            String image,
            String deepLink,
            String title,
            String text,
            JSONObject qgPayload,
            long startTime,
            long endTime) {
        this.notificationId = notificationId;
        this.image = image;
        this.deepLink = deepLink;
        this.title = title;
        this.text = text;
        this.qgPayload = qgPayload;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = Status.UNREAD;
    }

    /**
     * Key names match what loadInboxes reads back, and status is written as the enum name so
     * Status.valueOf can parse it; org.json's put removes the key when the value is null, so
     * absent image or deepLink load back as null.
     */
    private JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("notificationId", this.notificationId);
        json.put("image", this.image);
        json.put("deepLink", this.deepLink);
        json.put("title", this.title);
        json.put("text", this.text);
        json.put("qgPayload", this.qgPayload);
        json.put("startTime", this.startTime);
        json.put("endTime", this.endTime);
        json.put("status", this.status.name());
        return json;
    }

    /**
     * Only the in-memory map is emptied; the stored preference copy stays, so a later loadInboxes
     * brings the messages back.
     */
    public static void clearAiqInbox() {
        synchronized (AiqInbox.inboxes) {
            AiqInbox.inboxes.clear();
        }
    }

    /**
     * Runs on the inbox HandlerThread; after onStarted returns, the outer finally calls
     * onCompleted on every path, including the early returns.
     */
    private static class InboxFetchTask implements Runnable {

        private final Context context;
        private final AsyncResult result;

        public InboxFetchTask(Context context, AsyncResult result){
            this.context = context;
            this.result = result;
        }

        @Override
        public void run() {
            MinevelLogger.d("start fetch inbox");
            this.result.onStarted();
            // The finish message is only logged once the request has been fully handled
            boolean handled = false;
            try {
                final SharedPreferences sharedPref = SdkUtil.getDefaultPrefs(context);
                final String appId = sharedPref.getString("appId", "");
                SdkUtil.getUserId(context);
                // getString defaults to "", so a missing appId key also ends here.
                if (appId.isEmpty()) {
                    MinevelLogger.d("fetchInboxMessages: cannot find appId");
                    this.result.onError(MinevelError.AppIdNotSet, null, null);
                    return;
                }

                InputStream is = null;
                BufferedReader reader = null;
                HttpURLConnection urlConnection = null;
                try {
                    // Created lazily so a fetch works even if initialize was never called; from
                    // then on getRecordLimit reads the stored limit.
                    if (AiqInbox.preferenceRepository == null) {
                        AiqInbox.preferenceRepository = new PreferenceStore(context);
                    }
                    final String userEndpoint = AiqInbox.preferenceRepository.getUserEndpoint();
                    if (userEndpoint == null) {
                        MinevelLogger.d("fetchInboxMessages: no user server endpoint");
                        this.result.onError(MinevelError.InvalidEndpoint, null, null);
                        return;
                    }

                    final String requestUrl = UserServerClient.buildUrl(
                            context,
                            AiqInbox.preferenceRepository,
                            userEndpoint,
                            true,
                            false,
                            PushBooster.pushBoosterEnabled,
                            false
                    );
                    MinevelLogger.d("fetch inbox: %s", requestUrl);

                    urlConnection = (HttpURLConnection) new URL(requestUrl).openConnection();
                    urlConnection.connect();
                    int responseCode = urlConnection.getResponseCode();
                    // Only a 200 response is parsed; any other code is mapped through
                    // MinevelError.from and reported as an error.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        StringBuilder responseString = new StringBuilder();
                        is = urlConnection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(is));

                        String line;
                        // Lines are rejoined with newlines, which changes no JSON value.
                        while ((line = reader.readLine()) != null) {
                            responseString.append(line).append("\n");
                        }
                        final JSONObject responseJson = new JSONObject(responseString.toString());
                        // Push handling failures are logged and swallowed so the inbox part of the
                        // same response is still processed.
                        try {
                            PushBooster.handlePushCampaigns(context, responseJson);
                        } catch (Throwable t) {
                            MinevelLogger.d(t, "Exception in processing push amplification");
                        }

                        JSONObject inappJSON = responseJson.optJSONObject("inapp");
                        // With no "inapp" object the task returns without onSuccess or onError and
                        // the current map is left unchanged; onCompleted still fires.
                        if (inappJSON == null)
                            return;

                        CampaignPayload campaignsContainer = CampaignPayload.fromJson(inappJSON);
                        List<Campaign> campaigns = campaignsContainer.getCampaigns();
                        Map<String, AiqInbox> inboxes = new LinkedHashMap<>();

                        // Collection stops once the limit is reached, re-read each pass. Example,
                        // limit 2 with campaigns A (inbox), B (other type), C (inbox), D (inbox):
                        // A and C are kept and D is never looked at. A limit of 0 collects
                        // nothing, so updateInboxes then empties the map.
                        for (int i = 0, size = campaigns.size(); i < size && inboxes.size() < getRecordLimit(); i++) {
                            Campaign campaign = campaigns.get(i);
                            InAppContent content = campaign.getInApp();
                            if (content.getMessageType() == InAppManager.MessageType.Inbox.getValue()) {
                                inboxes.put(Long.toString(content.getNotificationId()), AiqInbox.convertToAiqInbox(campaign.getInApp()));
                            }
                        }

                        // updateInboxes repeats the time-window and limit checks, replaces the
                        // shared map and persists it.
                        updateInboxes(context, inboxes);
                        this.result.onSuccess(null);
                    } else {
                        MinevelLogger.d("fetch inbox failed: %d", responseCode);
                        this.result.onError(MinevelError.from(responseCode), null, null);
                    }
                } catch (Throwable t) {
                    MinevelLogger.e(t, "Exception in fetch/add Inbox campaigns");
                    QuantumCoordinator.getInstance(context).trackException(
                            SdkUtil.buildErrorJson(context, new Exception("Exception in fetch/add Inbox campaigns.", t))
                    );
                    this.result.onError(MinevelError.Unknown, t.getMessage(), t);
                } finally {
                    SdkUtil.closeQuietly(is);
                    SdkUtil.closeQuietly(reader);
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // The early returns for a missing appId, a missing endpoint or a missing "inapp"
                // object skip this, leaving handled false.
                handled = true;
            } finally {
                this.result.onCompleted();
                if (handled) {
                    MinevelLogger.d("finish fetch inbox");
                }
            }
        }
    }

    /**
     * One thread serves every fetch, so queued tasks run one at a time in the order they were
     * posted; the application context is passed so the queued task holds no reference to the
     * caller's context.
     */
    public static void fetchInboxMessages(Context context, AsyncResult<Void> result) {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("InboxFetcher");
        }

        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }

        // getLooper blocks until the started thread has prepared its looper, and the handler is
        // rebuilt whenever it is not bound to that looper.
        if (handler == null || handler.getLooper() != handlerThread.getLooper()) {
            handler = new Handler(handlerThread.getLooper());
        }
        handler.post(new InboxFetchTask(context.getApplicationContext(), result));
    }

    /**
     * The JSON is built while holding the lock and written after releasing it; an entry that fails
     * to serialize is logged and left out, while the rest are still written, replacing the whole
     * stored value.
     */
    static void storeInboxes(Context context) {
        JSONObject json = new JSONObject();
        synchronized (inboxes) {
            for (String key : inboxes.keySet()) {
                try {
                    AiqInbox inbox = inboxes.get(key);
                    if (inbox != null) {
                        json.put(key, inbox.toJSON());
                    }
                } catch (Throwable t) {
                    MinevelLogger.d(t, "Store inboxes exception: %s", key);
                }
            }
        }
        SdkUtil.setStringPreference(AiqInbox.AIQ_INBOX, json.toString(), context);
    }

    /**
     * An empty or "{}" stored value returns early and leaves the in-memory map as it is.
     */
    public static void loadInboxes(Context context) {
        String raw = SdkUtil.getStringPreference(context, AIQ_INBOX);
        if (raw.isEmpty() || raw.equals("{}")) {
            return;
        }

        try {
            JSONObject json = new JSONObject(raw);
            Iterator<String> keyIt = json.keys();
            Map<String, AiqInbox> inboxes = new LinkedHashMap<>();
            long curTime = System.currentTimeMillis() / 1000L;
            while (keyIt.hasNext()) {
                String key = keyIt.next();
                try {
                    JSONObject inboxJson = json.getJSONObject(key);
                    // The window check runs before the required fields are read; a missing
                    // required field or an unknown status name throws, and that entry alone is
                    // logged and skipped.
                    long start = inboxJson.optLong("startTime", Long.MIN_VALUE);
                    long end = inboxJson.optLong("endTime", Long.MAX_VALUE);
                    // Example with startTime 100 and endTime 200: at 199 the entry is kept, at 200
                    // it is dropped.
                    if (curTime < start || curTime >= end) {
                        continue;
                    }
                    AiqInbox inbox = new AiqInbox(
                            inboxJson.getString("notificationId"),
                            inboxJson.optString("image", null),
                            inboxJson.optString("deepLink", null),
                            inboxJson.getString("title"),
                            inboxJson.getString("text"),
                            inboxJson.optJSONObject("qgPayload"),
                            inboxJson.getLong("startTime"),
                            inboxJson.getLong("endTime"));
                    inbox.status = Status.valueOf(inboxJson.getString("status"));
                    inboxes.put(key, inbox);

                    // Reading stops as soon as the map holds as many entries as the limit.
                    if (inboxes.size() == getRecordLimit()) {
                        break;
                    }
                } catch (Throwable t) {
                    MinevelLogger.d(t, "Load inbox failed: %s", key);
                }
            }

            // The shared map is replaced in one locked step; if the stored text is not valid JSON,
            // the outer catch leaves it untouched.
            synchronized (AiqInbox.inboxes) {
                AiqInbox.inboxes.clear();
                AiqInbox.inboxes.putAll(inboxes);
            }
        } catch (Throwable t) {
            MinevelLogger.d(t, "Load inboxes exception: %s", raw);
        }
    }

    /**
     * Entries held now but missing from newInboxes are dropped, and the local map shadows the
     * static field, so the static one is always named through AiqInbox.
     */
    public static void updateInboxes(Context context, Map<String, AiqInbox> newInboxes) {
        synchronized (inboxes) {
            Map<String, AiqInbox> inboxes = new LinkedHashMap<>();
            long curTime = System.currentTimeMillis() / 1000L;
            for (String key : newInboxes.keySet()) {
                AiqInbox newInbox = newInboxes.get(key);
                if (newInbox == null || curTime < newInbox.startTime || curTime >= newInbox.endTime) {
                    continue;
                }
                AiqInbox inbox = AiqInbox.inboxes.get(key);
                if (inbox != null) {
                    // Keeps the user's status across fetches, so a message marked READ stays READ
                    // after a re-fetch replaces its object.
                    newInbox.status = inbox.status;
                }
                MinevelLogger.d("inbox: %s", key);
                inboxes.put(key, newInbox);

                if (inboxes.size() == getRecordLimit()) {
                    break;
                }
            }

            AiqInbox.inboxes.clear();
            AiqInbox.inboxes.putAll(inboxes);
        }
        // Called after the lock is released; storeInboxes takes it again to take its snapshot.
        storeInboxes(context);
    }

    /**
     * The caller's json object is changed in place by adding notificationId; an id that does not
     * parse as a long throws, and the event is logged and not tracked.
     */
    public void logEvent(Context context, String event, JSONObject json, Double purchaseValue, String currency) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("notificationId", Long.parseLong(this.notificationId));
            QuantumCoordinator.getInstance(context).trackEventFull(event, json, purchaseValue, currency);
        } catch (Throwable t) {
            MinevelLogger.d(t, "Log event exception");
        }
    }

    /**
     * Updates the entry stored under this id, which can be a different object from this one after
     * a re-fetch; the store is rewritten even when no entry matches.
     */
    public void setStatus(Context context, Status status) {
        synchronized (inboxes) {
            AiqInbox inbox = inboxes.get(this.notificationId);
            if (inbox != null) {
                inbox.status = status;
            }
        }
        storeInboxes(context);
    }

    /**
     * The numeric id becomes the string map key, and the new message starts as UNREAD through the
     * constructor.
     */
    public static AiqInbox convertToAiqInbox(InAppContent inAppContent) {
        return new AiqInbox(
                Long.toString(inAppContent.getNotificationId()),
                inAppContent.getImage(),
                inAppContent.getDeepLink(),
                inAppContent.getTitle(),
                inAppContent.getText(),
                inAppContent.getQgPayload() != null ? new JSONObject(inAppContent.getQgPayload()) : null,
                inAppContent.getStartTime(),
                inAppContent.getEndTime()
        );
    }

    public static int getRecordLimit() {
        return AiqInbox.preferenceRepository != null ? AiqInbox.preferenceRepository.getInboxRecordLimit() : DEFAULT_RECORD_LIMIT;
    }

    /**
     * newRecordLimit holds the limit before the change and is used only in the log line; negative
     * input is clamped to 0, and without a preference store the new limit is not saved, so
     * getRecordLimit still returns 50.
     */
    public static void updateRecordLimit(int recordLimit) {
        final int newRecordLimit = preferenceRepository == null
                ? DEFAULT_RECORD_LIMIT
                : preferenceRepository.getInboxRecordLimit();
        MinevelLogger.d("update record limit: %d -> %d", newRecordLimit, recordLimit);
        recordLimit = Math.max(0, recordLimit);
        if (preferenceRepository != null) {
            preferenceRepository.setInboxRecordLimit(recordLimit);
        }
        synchronized (inboxes) {
            // Trims the most recently inserted entries. Example: 5 entries with limit 3 gives diff
            // 2, removing the keys at indexes 4 and 3. The stored copy is not rewritten here.
            int diff = inboxes.size() - recordLimit;
            if (diff > 0) {
                List<String> keys = new ArrayList<>(inboxes.keySet());
                for (int i = 0; i < diff; i++) {
                    String key = keys.get(keys.size() - i - 1);
                    MinevelLogger.d("remove inbox: %s", key);
                    inboxes.remove(key);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "AiqInbox{" +
                "notificationId='" + notificationId + '\'' +
                ", image='" + image + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", qgPayload=" + qgPayload +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", status=" + status +
                '}';
    }
}
