/*
 * Runnable that parses a JSON string and hands the object to the tracker's processJson. A string
 * that fails to parse is dropped with no other effect.
 */
package jp.co.valvilio.sdtd.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHandlerTask implements Runnable {
    public final AnalyticsTracker tracker;
    public final String json;

    public JsonHandlerTask(AnalyticsTracker tracker, String json) {
        this.tracker = tracker;
        this.json = json;
    }

    @Override
    public final void run() {
        try {
            tracker.processJson(new JSONObject(this.json));
        } catch (JSONException e) {
            e.toString();
        }
    }
}
