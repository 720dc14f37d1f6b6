package marketing;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import http.StubServer;
import http.StubServer.Request;
import http.StubServer.Response;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the marketing SDK's remote config host: GET {REMOTE_CONFIG}/{appId}.json answers the
 * config of a known app in the shape the SDK's RemoteConfig parser reads (endpoints, analytics,
 * aiDeal, retailMediaNetwork, dataCollector, eventStorage, recommendation), its endpoints pointing at
 * this server's areas. The app's own id is known from the start ({@link #forget} drops it); an
 * unknown id is answered 404, which the SDK's fetcher retries and then reports as a failed fetch.
 * {@link #failNext} makes the next requests fail (503) to exercise those retries. A test may change the served config through
 * {@link #config}; the data collector uploads at once (batchInterval 0), so no batch timer runs.
 */
public final class RemoteConfig {

    /** The app id the app hands to QG.initializeSdk (its placeholder). */
    public static final String APP_ID = "YOUR_QG_APP_ID";
    /** The behaviour-logging key: the socket.io namespace the SDK joins under aiDeal.socketHost. */
    public static final String AIDEAL_API_KEY = "aideal-key";
    public static final int MARKETPLACE_ID = 1;

    private final MarketingServer server;
    private final Map<String, JsonObject> configs = new HashMap<>();
    private final Set<String> forgotten = new HashSet<>();
    private int failures;
    private int requests;

    RemoteConfig(MarketingServer server) {
        this.server = server;
    }

    void register(StubServer http) {
        http.route("GET", MarketingServer.REMOTE_CONFIG + "/{file}", this::config);
    }

    synchronized void reset() {
        configs.clear();
        forgotten.clear();
        failures = 0;
        requests = 0;
    }

    /** The config served for appId (it becomes a known app); changes to it are served from then on. */
    public synchronized JsonObject config(String appId) {
        forgotten.remove(appId);
        return configs.computeIfAbsent(appId, id -> defaults());
    }

    /** The app becomes unknown (its config is no longer served) until {@link #config} is called for it. */
    public synchronized void forget(String appId) {
        configs.remove(appId);
        forgotten.add(appId);
    }

    /** The analytics domain the app's config names (what the analytics host answers as). */
    synchronized String airisDomain() {
        JsonObject config = configs.containsKey(APP_ID) ? configs.get(APP_ID) : defaults();
        return config.getAsJsonObject("analytics").getAsJsonObject("airis").get("domain").getAsString();
    }

    /** The next {@code times} requests are answered 503. */
    public synchronized void failNext(int times) {
        failures = times;
    }

    /** How many config requests came in. */
    public synchronized int requests() {
        return requests;
    }

    private synchronized Response config(Request request) {
        requests++;
        if (failures > 0) {
            failures--;
            return Response.text(503, "text/plain", "unavailable");
        }
        String file = request.pathParams.get("file");
        if (!file.endsWith(".json")) return Response.text(404, "text/plain", "no such file");
        String appId = file.substring(0, file.length() - ".json".length());
        if (forgotten.contains(appId) || !configs.containsKey(appId) && !APP_ID.equals(appId)) {
            return Response.text(404, "text/plain", "unknown app " + appId);
        }
        return Response.json(200, config(appId));
    }

    private JsonObject defaults() {
        String base = server.baseUrl();
        JsonObject config = new JsonObject();
        config.addProperty("enablePushBooster", false);
        config.addProperty("pbFetchInterval", 0);
        config.addProperty("pbMaxCampaigns", 1);

        JsonObject endpoints = new JsonObject();
        endpoints.addProperty("dback", base + MarketingServer.DBACK);
        endpoints.addProperty("user", base + MarketingServer.USER);
        endpoints.addProperty("personalization", base + MarketingServer.RECOMMENDATION);
        endpoints.addProperty("recommendation", base + MarketingServer.RECOMMENDATION);
        endpoints.addProperty("cstudio", base + MarketingServer.CSTUDIO);
        config.add("endpoints", endpoints);

        JsonObject airis = new JsonObject();
        airis.addProperty("api", base + MarketingServer.AIRIS);
        airis.addProperty("domain", "127.0.0.1");
        airis.addProperty("aggregation", 0);
        JsonObject rollbar = new JsonObject();
        rollbar.addProperty("api", base + MarketingServer.ROLLBAR);
        rollbar.addProperty("token", "");
        JsonObject analytics = new JsonObject();
        analytics.add("airis", airis);
        analytics.add("rollbar", rollbar);
        config.add("analytics", analytics);

        JsonObject aiDeal = new JsonObject();
        aiDeal.addProperty("apiKey", AIDEAL_API_KEY);
        aiDeal.addProperty("socketHost", server.behaviour.socketHost());
        aiDeal.addProperty("apiHost", base);
        config.add("aiDeal", aiDeal);

        JsonObject rmn = new JsonObject();
        rmn.addProperty("marketPlaceId", MARKETPLACE_ID);
        rmn.addProperty("api", base + MarketingServer.RMN_API);
        rmn.addProperty("event", base + MarketingServer.RMN_EVENT);
        config.add("retailMediaNetwork", rmn);

        JsonObject dataCollector = new JsonObject();
        dataCollector.addProperty("batchInterval", 0);
        dataCollector.addProperty("deepLinkAttributionWindow", 86400);
        dataCollector.addProperty("trackInstallReferrer", false);
        dataCollector.addProperty("appendAdvertisingId", false);
        config.add("dataCollector", dataCollector);

        JsonObject eventStorage = new JsonObject();
        eventStorage.addProperty("maxCount", 200);
        config.add("eventStorage", eventStorage);

        JsonObject recentEvents = new JsonObject();
        recentEvents.addProperty("duration", 0);
        recentEvents.add("keyEvents", new JsonArray());
        recentEvents.addProperty("maxCountByKey", 0);
        JsonObject recommendation = new JsonObject();
        recommendation.addProperty("preferPostApi", false);
        recommendation.add("recentEvents", recentEvents);
        config.add("recommendation", recommendation);
        return config;
    }
}
