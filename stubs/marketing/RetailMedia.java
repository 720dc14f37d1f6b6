package marketing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import http.StubServer;
import http.StubServer.Request;
import http.StubServer.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the retail-media network (retailMediaNetwork.api and .event of the remote config),
 * in the shape the SDK's RmnAdsClient sends and its rmn models parse:
 * - POST {RMN_API}/banners {request_id, marketplace_id, placement_id, count, session_id, …}: the
 *   banners of that placement;
 * - POST {RMN_API}/products {…, category, products[]}: sponsored products of that category not
 *   already on the page (products[].product_id);
 * - POST {RMN_API}/search {…, keyword, products[]}: sponsored products whose name or keywords hold
 *   the keyword (case folded), not already on the page;
 *   each answers {placements: [{placement_id, ads: [...]}], response_id}, at most count ads, each
 *   ad with a new ad_id, its position (1…) and misc naming the request; no match gives no placement.
 *   An unknown marketplace_id is answered 404, a request without placement_id or count 400.
 * - POST {RMN_EVENT}/events {event_type click|impression|sale, marketplace_id, session_id,
 *   device_type, ad_id, misc | sales[], order_id}: a click or impression must name an ad served
 *   (400 otherwise); kept in order. While {@link #eventsAvailable} is false it answers 503 and
 *   keeps nothing (the SDK then queues the event in its SQLite store and resends it later).
 * The sponsored catalogue and the banners are held here; the marketplace is the remote config's.
 */
public final class RetailMedia {

    /** A sponsored product. */
    public static final class Sponsored {
        public final String productId;
        public final String name;
        public final String category;
        public final String advertiserId;
        public final int campaignId;
        public final List<String> keywords;

        Sponsored(String productId, String name, String category, String advertiserId, int campaignId, String... keywords) {
            this.productId = productId;
            this.name = name;
            this.category = category;
            this.advertiserId = advertiserId;
            this.campaignId = campaignId;
            this.keywords = Arrays.asList(keywords);
        }
    }

    /** A banner of a placement. */
    public static final class Banner {
        public final int placementId;
        public final int creativeId;
        public final String advertiserId;
        public final int campaignId;
        public final String imageUrl;
        public final String redirectUrl;

        Banner(int placementId, int creativeId, String advertiserId, int campaignId, String imageUrl, String redirectUrl) {
            this.placementId = placementId;
            this.creativeId = creativeId;
            this.advertiserId = advertiserId;
            this.campaignId = campaignId;
            this.imageUrl = imageUrl;
            this.redirectUrl = redirectUrl;
        }
    }

    public static final List<Sponsored> SPONSORED = Arrays.asList(
            new Sponsored("S200", "Kilimanjaro beans", "coffee", "adv-1", 11, "beans", "kilimanjaro"),
            new Sponsored("S201", "Mocha blend beans", "coffee", "adv-1", 11, "beans", "mocha"),
            new Sponsored("S202", "Drip bag coffee", "coffee", "adv-2", 12, "drip"),
            new Sponsored("S203", "Cold brew pack", "coffee", "adv-2", 12, "iced", "cold brew"),
            new Sponsored("S204", "Rooibos tea", "tea", "adv-3", 13, "caffeine free"),
            new Sponsored("S205", "Butter cookies", "sweets", "adv-3", 14, "cookie"));

    public static final List<Banner> BANNERS = Arrays.asList(
            new Banner(1, 501, "adv-1", 21, "https://img.example/b501.png", "https://shop.example/kilimanjaro"),
            new Banner(1, 502, "adv-2", 22, "https://img.example/b502.png", "https://shop.example/cold-brew"),
            new Banner(2, 503, "adv-3", 23, "https://img.example/b503.png", "https://shop.example/tea"));

    private final MarketingServer server;
    /** Ads served, by ad_id: the ad as answered. */
    private final Map<String, JsonObject> served = new LinkedHashMap<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private int responses;

    public volatile boolean eventsAvailable = true;

    RetailMedia(MarketingServer server) {
        this.server = server;
    }

    void register(StubServer http) {
        http.route("POST", MarketingServer.RMN_API + "/banners", this::banners);
        http.route("POST", MarketingServer.RMN_API + "/products", this::products);
        http.route("POST", MarketingServer.RMN_API + "/search", this::search);
        http.route("POST", MarketingServer.RMN_EVENT + "/events", this::event);
    }

    synchronized void reset() {
        served.clear();
        requests.clear();
        events.clear();
        responses = 0;
        eventsAvailable = true;
    }

    /** The ad requests received (their bodies), in order. */
    public synchronized List<JsonObject> requests() {
        return new ArrayList<>(requests);
    }

    /** The tracking events kept, in order. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** The tracking events of that type kept, in order. */
    public synchronized List<JsonObject> events(String type) {
        List<JsonObject> typed = new ArrayList<>();
        for (JsonObject event : events) if (type.equals(event.get("event_type").getAsString())) typed.add(event);
        return typed;
    }

    /** The ad served under adId (null if none was). */
    public synchronized JsonObject served(String adId) {
        JsonObject ad = served.get(adId);
        return ad == null ? null : ad.deepCopy();
    }

    // --- ads ---

    private Response banners(Request request) {
        JsonObject body = request.json().getAsJsonObject();
        Response refused = refuse(body);
        if (refused != null) return refused;
        int placementId = body.get("placement_id").getAsInt();
        List<JsonObject> ads = new ArrayList<>();
        for (Banner banner : BANNERS) {
            if (banner.placementId != placementId) continue;
            JsonObject ad = new JsonObject();
            ad.addProperty("creative_id", banner.creativeId);
            ad.addProperty("advertiser_id", banner.advertiserId);
            ad.addProperty("campaign_id", banner.campaignId);
            ad.addProperty("img_url", banner.imageUrl);
            JsonObject redirect = new JsonObject();
            redirect.addProperty("type", "url");
            redirect.addProperty("url", banner.redirectUrl);
            ad.add("redirect", redirect);
            ads.add(ad);
        }
        return answer(body, ads);
    }

    private Response products(Request request) {
        JsonObject body = request.json().getAsJsonObject();
        Response refused = refuse(body);
        if (refused != null) return refused;
        String category = body.has("category") ? body.get("category").getAsString() : "";
        Set<String> onPage = onPage(body);
        List<JsonObject> ads = new ArrayList<>();
        for (Sponsored product : SPONSORED) {
            if (product.category.equalsIgnoreCase(category) && !onPage.contains(product.productId)) ads.add(ad(product));
        }
        return answer(body, ads);
    }

    private Response search(Request request) {
        JsonObject body = request.json().getAsJsonObject();
        Response refused = refuse(body);
        if (refused != null) return refused;
        String keyword = body.has("keyword") ? body.get("keyword").getAsString().toLowerCase(Locale.ROOT).trim() : "";
        Set<String> onPage = onPage(body);
        List<JsonObject> ads = new ArrayList<>();
        for (Sponsored product : SPONSORED) {
            if (keyword.isEmpty() || onPage.contains(product.productId)) continue;
            boolean matches = product.name.toLowerCase(Locale.ROOT).contains(keyword);
            for (String word : product.keywords) matches |= word.contains(keyword);
            if (matches) ads.add(ad(product));
        }
        return answer(body, ads);
    }

    private static JsonObject ad(Sponsored product) {
        JsonObject ad = new JsonObject();
        ad.addProperty("product_id", product.productId);
        ad.addProperty("advertiser_id", product.advertiserId);
        ad.addProperty("campaign_id", product.campaignId);
        return ad;
    }

    private synchronized Response refuse(JsonObject body) {
        requests.add(body.deepCopy());
        if (!body.has("placement_id") || !body.has("count") || !body.has("request_id")) {
            return Response.text(400, "text/plain", "placement_id, count and request_id are required");
        }
        if (!body.has("marketplace_id") || body.get("marketplace_id").getAsInt() != marketplace()) {
            return Response.text(404, "text/plain", "unknown marketplace");
        }
        return null;
    }

    private int marketplace() {
        JsonObject rmn = server.remoteConfig.config(RemoteConfig.APP_ID).getAsJsonObject("retailMediaNetwork");
        return rmn.get("marketPlaceId").getAsInt();
    }

    private static Set<String> onPage(JsonObject body) {
        Set<String> ids = new HashSet<>();
        JsonArray products = body.getAsJsonArray("products");
        if (products != null) {
            for (JsonElement product : products) {
                JsonElement id = product.getAsJsonObject().get("product_id");
                if (id != null && !id.isJsonNull()) ids.add(id.getAsString());
            }
        }
        return ids;
    }

    /** Numbers the first count ads (ad_id, position, misc) and keeps them as served. */
    private synchronized Response answer(JsonObject body, List<JsonObject> ads) {
        int placementId = body.get("placement_id").getAsInt();
        int count = body.get("count").getAsInt();
        String requestId = body.get("request_id").getAsString();
        JsonArray numbered = new JsonArray();
        for (int i = 0; i < Math.min(count, ads.size()); i++) {
            JsonObject ad = ads.get(i);
            String adId = "ad-" + (served.size() + 1);
            ad.addProperty("ad_id", adId);
            ad.addProperty("position", i + 1);
            ad.addProperty("misc", "req=" + requestId);
            served.put(adId, ad.deepCopy());
            numbered.add(ad);
        }
        JsonArray placements = new JsonArray();
        if (numbered.size() > 0) {
            JsonObject placement = new JsonObject();
            placement.addProperty("placement_id", placementId);
            placement.add("ads", numbered);
            placements.add(placement);
        }
        JsonObject answer = new JsonObject();
        answer.add("placements", placements);
        answer.addProperty("response_id", "resp-" + (++responses));
        return Response.json(200, answer);
    }

    // --- events ---

    private synchronized Response event(Request request) {
        if (!eventsAvailable) return Response.text(503, "text/plain", "unavailable");
        JsonObject event = request.json().getAsJsonObject();
        String type = event.has("event_type") ? event.get("event_type").getAsString() : "";
        if (!event.has("marketplace_id") || event.get("marketplace_id").isJsonNull()
                || event.get("marketplace_id").getAsInt() != marketplace()) {
            return Response.text(404, "text/plain", "unknown marketplace");
        }
        switch (type) {
            case "click":
            case "impression":
                if (!event.has("ad_id") || !served.containsKey(event.get("ad_id").getAsString())) {
                    return Response.text(400, "text/plain", "unknown ad");
                }
                break;
            case "sale":
                if (!event.has("sales") || event.getAsJsonArray("sales").size() == 0) {
                    return Response.text(400, "text/plain", "no sales");
                }
                break;
            default:
                return Response.text(400, "text/plain", "unknown event type");
        }
        events.add(event);
        return Response.empty(200);
    }
}
