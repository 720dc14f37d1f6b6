package marketing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import http.StubServer;
import http.StubServer.Request;
import http.StubServer.Response;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the marketing SDK's data collector (dback): POST {DBACK}/{appId}/data/ with the
 * SDK's batch {userId, device, events[], profiles{}, user_details{}, aaid?, os_version?}. It checks
 * the headers the SDK signs the upload with (appSecret = SHA-256 hex of the app id and the build's
 * salt, algorithm SHA256, Package-Name) and refuses a bad one (401), keeps every event received
 * (each with the batch's userId) and merges each user's profile and details, so the other areas can
 * answer from them; it answers {"success": true}, which the SDK's uploader requires. While
 * {@link #available} is false it answers 503 and keeps nothing; with another {@link #salt} (the
 * server's secret changed) every upload the SDK signs is refused.
 */
public final class Collector {

    /** The salt the build's SdkUtil.hashWithSalt uses (its placeholder). */
    public static final String SALT = "HASH_SALT_PLACEHOLDER";

    private final MarketingServer server;
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    private final Map<String, JsonObject> details = new LinkedHashMap<>();
    private int uploads;
    private int refused;

    public volatile boolean available = true;
    /** The salt the server checks appSecret with. */
    public volatile String salt = SALT;

    Collector(MarketingServer server) {
        this.server = server;
    }

    void register(StubServer http) {
        http.route("POST", MarketingServer.DBACK + "/{appId}/data/", this::upload);
    }

    synchronized void reset() {
        events.clear();
        profiles.clear();
        details.clear();
        uploads = 0;
        refused = 0;
        available = true;
        salt = SALT;
    }

    /** Every event received, in order; each carries the userId of its batch. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The names of the events received, in order. */
    public synchronized List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (JsonObject event : events) names.add(event.get("eventName").getAsString());
        return names;
    }

    /** The events received with that name, in order. */
    public synchronized List<JsonObject> events(String name) {
        List<JsonObject> named = new ArrayList<>();
        for (JsonObject event : events) {
            if (name.equals(event.get("eventName").getAsString())) named.add(event);
        }
        return named;
    }

    /** The profile values received for userId, merged (null when none came). */
    public synchronized JsonObject profile(String userId) {
        JsonObject profile = profiles.get(userId);
        return profile == null ? null : profile.deepCopy();
    }

    /** The user details received for userId, merged (null when none came). */
    public synchronized JsonObject details(String userId) {
        JsonObject detail = details.get(userId);
        return detail == null ? null : detail.deepCopy();
    }

    /** Accepted uploads, and uploads turned away (unavailable or badly signed). */
    public synchronized int uploads() {
        return uploads;
    }

    public synchronized int refused() {
        return refused;
    }

    private synchronized Response upload(Request request) {
        if (!available) {
            refused++;
            return Response.text(503, "text/plain", "unavailable");
        }
        String appId = request.pathParams.get("appId");
        String type = request.header("Content-Type");
        if (!sha256Hex(appId + salt).equals(request.header("appSecret"))
                || !"SHA256".equals(request.header("algorithm"))
                || request.header("Package-Name") == null
                || type == null || !type.startsWith("application/json")) {
            refused++;
            return Response.text(401, "text/plain", "bad signature");
        }
        JsonObject batch = request.json().getAsJsonObject();
        if (!"android".equals(batch.get("device").getAsString())) {
            return Response.text(400, "text/plain", "unknown device");
        }
        String userId = batch.get("userId").getAsString();
        for (JsonElement element : batch.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject().deepCopy();
            event.addProperty("userId", userId);
            events.add(event);
        }
        merge(profiles, userId, batch.getAsJsonObject("profiles"));
        merge(details, userId, batch.getAsJsonObject("user_details"));
        uploads++;
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return Response.json(200, answer);
    }

    private static void merge(Map<String, JsonObject> into, String userId, JsonObject values) {
        if (values == null || values.size() == 0) return;
        JsonObject merged = into.computeIfAbsent(userId, id -> new JsonObject());
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) merged.add(entry.getKey(), entry.getValue());
    }

    static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
