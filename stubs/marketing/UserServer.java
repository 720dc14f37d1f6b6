package marketing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import http.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Area of the marketing stand-in: the user server, which the remote config's endpoints.user points
 * at ({@link MarketingServer#USER}). The SDK's UserServerClient (session start, silent push, push
 * booster job), AiqInbox (inbox fetch) and PushBooster read its answer to
 * GET {USER}?device=android&amp;appId&amp;userId&amp;inapp&amp;geofencing&amp;pushNotifications&amp;exitPush&amp;firstTime.
 * The answer holds the parts the query asks for ("1"), from what a test has given:
 * <ul>
 * <li>inapp: {"inapp": {"campaigns": [{"notificationId", "inApp": {...}}]}}, the in-app campaigns and
 * inbox messages (messageType 4) as InAppContent reads them;</li>
 * <li>pushNotifications: {"push_notifications": {"campaigns": [{"message", "blackout": {"start", "end"},
 * "time_to_live"}]}}, the push-booster campaigns, blackout as HHmm UTC, time to live in epoch seconds;</li>
 * <li>exitPush: {"exit-push": message}, the push shown when the app first goes to the background;</li>
 * <li>geofencing: {"geofences": [{"id", "latitude", "longitude", "radius"}]}.</li>
 * </ul>
 * A request without device=android or appId is refused (400). While {@link #available} is false every
 * request is answered 503 (the server down). Every request is kept for the tests.
 */
public final class UserServer {

    private final MarketingServer server;
    private final List<JsonObject> inApps = new ArrayList<>();
    private final List<JsonObject> pushCampaigns = new ArrayList<>();
    private final List<JsonObject> geofences = new ArrayList<>();
    private JsonObject exitPush;
    private final List<Map<String, String>> requests = new ArrayList<>();

    public volatile boolean available = true;

    UserServer(MarketingServer server) {
        this.server = server;
    }

    void register(StubServer http) {
        http.route("GET", MarketingServer.USER, this::answer);
    }

    synchronized void reset() {
        inApps.clear();
        pushCampaigns.clear();
        geofences.clear();
        exitPush = null;
        requests.clear();
        available = true;
    }

    /** Adds an in-app campaign or inbox message: the "inApp" object, keyed by its notificationId. */
    public synchronized void addInApp(String inApp) {
        inApps.add(JsonParser.parseString(inApp).getAsJsonObject());
    }

    /**
     * Adds a push-booster campaign: the push payload, a blackout window (HHmm UTC, or nulls for
     * none) and a time to live (epoch seconds, 0 for none).
     */
    public synchronized void addPushCampaign(String message, String blackoutStart, String blackoutEnd, long timeToLive) {
        JsonObject campaign = new JsonObject();
        campaign.add("message", JsonParser.parseString(message));
        if (blackoutStart != null && blackoutEnd != null) {
            JsonObject blackout = new JsonObject();
            blackout.addProperty("start", blackoutStart);
            blackout.addProperty("end", blackoutEnd);
            campaign.add("blackout", blackout);
        }
        if (timeToLive > 0) {
            campaign.addProperty("time_to_live", timeToLive);
        }
        pushCampaigns.add(campaign);
    }

    public synchronized void setExitPush(String message) {
        exitPush = JsonParser.parseString(message).getAsJsonObject();
    }

    public synchronized void addGeofence(String id, double latitude, double longitude, double radius) {
        JsonObject geofence = new JsonObject();
        geofence.addProperty("id", id);
        geofence.addProperty("latitude", latitude);
        geofence.addProperty("longitude", longitude);
        geofence.addProperty("radius", radius);
        geofences.add(geofence);
    }

    /** The query of each request so far, oldest first. */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized StubServer.Response answer(StubServer.Request request) {
        requests.add(request.query);
        if (!available) {
            return StubServer.Response.text(503, "text/plain", "user server down");
        }
        if (!"android".equals(request.param("device")) || isEmpty(request.param("appId"))) {
            return StubServer.Response.text(400, "text/plain", "device=android and appId are required");
        }
        JsonObject answer = new JsonObject();
        if (asked(request, "inapp")) {
            JsonArray campaigns = new JsonArray();
            for (JsonObject inApp : inApps) {
                JsonObject campaign = new JsonObject();
                campaign.add("notificationId", inApp.get("notificationId"));
                campaign.add("inApp", inApp.deepCopy());
                campaigns.add(campaign);
            }
            JsonObject inapp = new JsonObject();
            inapp.add("campaigns", campaigns);
            answer.add("inapp", inapp);
        }
        if (asked(request, "pushNotifications")) {
            JsonObject push = new JsonObject();
            push.add("campaigns", copy(pushCampaigns));
            answer.add("push_notifications", push);
        }
        if (asked(request, "exitPush") && exitPush != null) {
            answer.add("exit-push", exitPush.deepCopy());
        }
        if (asked(request, "geofencing")) {
            answer.add("geofences", copy(geofences));
        }
        return StubServer.Response.json(200, answer.toString());
    }

    private static boolean asked(StubServer.Request request, String part) {
        return "1".equals(request.param(part));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static JsonArray copy(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item.deepCopy());
        }
        return array;
    }
}
