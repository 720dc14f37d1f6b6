/*
 * Stores analytics events and uploads them in a loop. process() turns an event into JSON text and
 * queues the storing on the single executor; storing a row starts a send unless one is already
 * running. A send loads a batch and posts it as one JSON array; on success, the listener deletes
 * the batch's rows and the next batch is loaded, until nothing is left and the sending flag drops.
 * The sending, retrying and pendingEvents fields are shared between the executor, the Volley
 * callbacks and the retry task.
 */
package jp.co.valvilio.sdtd.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stores analytics events in {@link AnalyticsDatabase} and posts them in batches of at most 16
 * with {@link AnalyticsRequest}. The send cycle is driven by the helpers of this package:
 * {@link DeleteSuccessListener} deletes a sent batch and sends the next, {@link ErrorListener}
 * starts the {@link RetryTimerTask}.
 */
public final class AnalyticsTracker {
    /** The tracker that {@link AnalyticsEvent#track()} reports to: the one created last. */
    static volatile AnalyticsTracker instance;

    public final Context context;
    /** Runs the database work of the tracker, one task at a time. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final AnalyticsDatabase database;
    /** The queue the batches are sent on. */
    public final RequestQueue requestQueue;
    /** The stored events of the batch being sent, or null. */
    public volatile ArrayList<String> pendingEvents;
    /**
     * These flags are shared with the listeners and the retry task; sending is what keeps
     * processJson from starting a second send while one runs.
     */
    public volatile boolean sendSucceeded;
    public volatile boolean sending;
    public volatile boolean retrying;

    public AnalyticsTracker(Context context) {
        // Keeps the application context, so the tracker holds no reference to an activity passed
        // in.
        this.context = context.getApplicationContext();
        database = AnalyticsDatabase.getInstance(this.context);
        requestQueue = Volley.newRequestQueue(this.context);
        // Assigned last, so AnalyticsEvent.track reaches this tracker only after its database and
        // queue exist.
        instance = this;
    }

    /** Stores the event off the caller's thread, as one JSON object with its name. */
    public void process(AnalyticsEvent event) {
        // The copy leaves the event's own map unchanged; a parameter called name is overwritten by
        // the event name.
        Map<String, Object> json = new HashMap<>(event.parameters);
        json.put("name", event.name);
        executor.execute(new JsonHandlerTask(this, new JSONObject(json).toString()));
    }

    /**
     * Stores the event and starts a send unless one is running. Runs on the executor; it takes no
     * lock, because DeleteSuccessListener holds the tracker's lock while it waits for the executor.
     */
    public void processJson(JSONObject json) {
        ContentValues values = new ContentValues();
        // The whole event is stored as one JSON text in the parameters column, one row per event.
        values.put("parameters", json.toString());
        database.database.insert("rakuten_analytics", null, values);
        // Only an event arriving while the tracker is idle starts a flush; later events are just
        // stored and picked up when the next batch loads.
        if (!sending) {
            sending = true;
            flush();
        }
    }

    /** Loads the next batch from the database and sends it; with nothing stored the send ends. */
    public void flush() {
        // A null or empty result both mean everything stored has been sent, which ends the loop.
        pendingEvents = database.loadParameters();
        if (pendingEvents == null || pendingEvents.isEmpty()) {
            sending = false;
            return;
        }
        sendPending(requestQueue);
    }

    /** Posts the loaded batch as one JSON array; on success its rows are deleted. */
    public void sendPending(RequestQueue queue) {
        // Read into a local, so the batch that is posted and the count given to
        // DeleteSuccessListener come from the same list.
        ArrayList<String> events = pendingEvents;
        if (events == null || events.isEmpty()) {
            return;
        }
        sending = true;
        // Each stored row is already a JSON object, so joining the rows with commas inside
        // brackets makes a JSON array; for example, {a} and {b} become [{a},{b}].
        queue.add(new AnalyticsRequest("[" + TextUtils.join(",", events) + "]",
                new DeleteSuccessListener(this, events.size()), new ErrorListener(this)));
    }
}
