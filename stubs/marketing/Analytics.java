package marketing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import http.StubServer;
import http.StubServer.Request;
import http.StubServer.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the session analytics host (Airis) the marketing SDK's SessionTracker posts to: POST
 * {AIRIS} (the remote config's analytics.airis.api) with one event {event: "sessions" | "fatal_error",
 * cookie, os, app: "android", timestamp, host, ce_*} as JSON. An event is accepted only in that shape:
 * a known event name, the host the served config names as analytics.airis.domain, a numeric cookie
 * (the Minevel id), ce_app_id and a positive ce_count (sessions or crashes being reported), and for
 * a fatal error its ce_error; anything else is refused (400). Accepted events are kept; the answer
 * counts them. While {@link #available} is false it answers 503 and keeps nothing.
 */
public final class Analytics {

    private final MarketingServer server;
    private final List<JsonObject> events = new ArrayList<>();

    public volatile boolean available = true;

    Analytics(MarketingServer server) {
        this.server = server;
    }

    void register(StubServer http) {
        http.route("POST", MarketingServer.AIRIS, this::event);
    }

    synchronized void reset() {
        events.clear();
        available = true;
    }

    /** The events accepted, oldest first. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The accepted events with that name ("sessions", "fatal_error"). */
    public synchronized List<JsonObject> events(String name) {
        List<JsonObject> named = new ArrayList<>();
        for (JsonObject event : events) {
            if (name.equals(event.get("event").getAsString())) named.add(event);
        }
        return named;
    }

    /** The sessions reported so far: the sum of the ce_count of every sessions event. */
    public synchronized int sessions() {
        int sessions = 0;
        for (JsonObject event : events("sessions")) sessions += event.get("ce_count").getAsInt();
        return sessions;
    }

    private synchronized Response event(Request request) {
        if (!available) return Response.text(503, "text/plain", "unavailable");
        String type = request.header("Content-Type");
        if (type == null || !type.startsWith("application/json")) {
            return Response.text(400, "text/plain", "not json");
        }
        JsonObject event = request.json().getAsJsonObject();
        String problem = problem(event);
        if (problem != null) return Response.text(400, "text/plain", problem);
        events.add(event);
        JsonObject answer = new JsonObject();
        answer.addProperty("accepted", events.size());
        return Response.json(200, answer);
    }

    /** What is wrong with the event, or null when it has the SDK's shape. */
    private String problem(JsonObject event) {
        String name = text(event, "event");
        if (!"sessions".equals(name) && !"fatal_error".equals(name)) return "unknown event " + name;
        if (!server.remoteConfig.airisDomain().equals(text(event, "host"))) return "unknown host";
        if (text(event, "cookie") == null || !text(event, "cookie").matches("-?\\d+")) return "no cookie";
        if (!"android".equals(text(event, "app")) || text(event, "os") == null) return "no app/os";
        if (!event.has("timestamp") || text(event, "ce_app_id") == null) return "no timestamp/app id";
        if (!event.has("ce_count") || event.get("ce_count").getAsInt() < 1) return "no count";
        if ("fatal_error".equals(name) && text(event, "ce_error") == null) return "no error";
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
