package pointpartner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import http.StubServer;
import http.StubServer.Request;
import http.StubServer.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the point-partner analytics host (POST /, body "cpkg_none=" + a JSON array of events, each with
 * its "name" and parameters). It keeps the events it received for the tests to read. A received batch is
 * answered 200 with an empty JSON object (the SDK's AnalyticsResponse); while {@link #available} is false it
 * answers 503.
 */
public final class Analytics {

    private final PointPartnerServer server;
    private final List<JsonObject> events = new ArrayList<>();
    private int failed;

    public volatile boolean available = true;

    Analytics(PointPartnerServer server) {
        this.server = server;
    }

    void register(StubServer http) {
        http.route("POST", "/", this::beacons);
    }

    synchronized void reset() {
        events.clear();
        failed = 0;
        available = true;
    }

    /** The events received so far, in order. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The names of the events received so far, in order. */
    public synchronized List<String> names() {
        List<String> names = new ArrayList<>();
        for (JsonObject event : events) {
            names.add(event.has("name") ? event.get("name").getAsString() : null);
        }
        return names;
    }

    /** How many uploads were turned away while unavailable. */
    public synchronized int failedUploads() {
        return failed;
    }

    private synchronized Response beacons(Request request) {
        if (!available) {
            failed++;
            return Response.empty(503);
        }
        String body = request.text();
        if (!body.startsWith("cpkg_none=")) return Response.text(400, "text/plain", "no cpkg_none");
        for (JsonElement event : JsonParser.parseString(body.substring("cpkg_none=".length())).getAsJsonArray()) {
            events.add(event.getAsJsonObject());
        }
        return Response.json(200, "{}");
    }
}
