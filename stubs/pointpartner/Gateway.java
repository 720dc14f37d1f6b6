package pointpartner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import http.StubServer;
import http.StubServer.Request;
import http.StubServer.Response;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the point-partner gateway (gateway-api host) and the content host:
 * <ul>
 * <li>POST /point-partner/onetimebarcode/v4_1: a new one-time barcode number for the token's member, with its
 * issue time, its renewal time (should_renew_after), point usability and beginner limit level;</li>
 * <li>POST /point-partner/nonlogin/compatibility/android/v1: the device verdict, black (1) or grey (2) when the
 * request's device model is on that list, else 0;</li>
 * <li>POST /point-partner/web/tt/get/v3 (content_id=psdk_banner) and GET
 * /sp/inc/app_sdk/pointpartner_psdk_information.json: the banner content (banners, maintenance notice,
 * partners);</li>
 * <li>POST /point-partner/mail-magazine/subscriptions/v1: subscribes the token's member;</li>
 * <li>POST /pointapi/v4simpleget-atg/pointpartnersdk/simpleget.phtml: the member's points as one CSV line
 * "fixed,unfixed,term,cash".</li>
 * </ul>
 * A call that carries an access token answers 401 when {@link Members} doesn't know it; while {@link #maintenance}
 * is set every gateway call answers 503 MAINTENANCE.
 */
public final class Gateway {

    /** One member's point card as the gateway knows it. */
    public static final class Card {
        public volatile int fixed = 1000;
        public volatile int unfixed = 50;
        public volatile int term = 200;
        public volatile int cash = 30;
        public volatile boolean pointsUsable = true;
        /** "level_1", "level_2", or null for a member without a beginner limit. */
        public volatile String beginnerLimitLevel;
    }

    /** One banner of the content: image URL, link and "yyyy-MM-dd'T'HH:mm:ssZ" dates (null: open). */
    public static final class Banner {
        public final String image;
        public final String link;
        public final String start;
        public final String end;

        public Banner(String image, String link, String start, String end) {
            this.image = image;
            this.link = link;
            this.start = start;
            this.end = end;
        }
    }

    /** The maintenance notice of the banner content. */
    public static final class Notice {
        public final String text;
        public final String link;
        public final String start;
        public final String end;

        public Notice(String text, String link, String start, String end) {
            this.text = text;
            this.link = link;
            this.start = start;
            this.end = end;
        }
    }

    static final DateTimeFormatter ISSUE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    /** The date form of the banner content. */
    public static final DateTimeFormatter CONTENT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    private static final ZoneOffset JST = ZoneOffset.ofHours(9);

    private final PointPartnerServer server;

    private final Map<String, Card> cards = new HashMap<>();
    private final Map<String, String> barcodes = new HashMap<>();
    private final Set<String> subscribers = new HashSet<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private long issued;

    /** Device models the compatibility check answers black (1) or grey (2) for. */
    public final Set<String> blackList = Collections.synchronizedSet(new HashSet<>());
    public final Set<String> greyList = Collections.synchronizedSet(new HashSet<>());
    /** Seconds from issue until a barcode should be renewed. */
    public volatile long renewAfterSeconds = 600;
    public volatile boolean maintenance;

    /** The banner content: banners by id, the banner ids of each partner key, the maintenance notice. */
    public final Map<String, Banner> banners = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, List<String>> partners = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile Notice maintenanceNotice;

    Gateway(PointPartnerServer server) {
        this.server = server;
    }

    void register(StubServer http) {
        http.route("POST", "/point-partner/onetimebarcode/v4_1", this::barcode);
        http.route("POST", "/point-partner/nonlogin/compatibility/android/v1", this::compatibility);
        http.route("POST", "/point-partner/web/tt/get/v3", this::listContent);
        http.route("GET", "/sp/inc/app_sdk/pointpartner_psdk_information.json", this::information);
        http.route("POST", "/point-partner/mail-magazine/subscriptions/v1", this::mailMagazine);
        http.route("POST", "/pointapi/v4simpleget-atg/pointpartnersdk/simpleget.phtml", this::points);
    }

    synchronized void reset() {
        cards.clear();
        barcodes.clear();
        subscribers.clear();
        calls.clear();
        blackList.clear();
        greyList.clear();
        renewAfterSeconds = 600;
        maintenance = false;
        banners.clear();
        partners.clear();
        maintenanceNotice = null;
    }

    /** The member's card, made with default balances on first use. */
    public synchronized Card card(String member) {
        return cards.computeIfAbsent(member, m -> new Card());
    }

    /** The barcode number last issued to the member, or null. */
    public synchronized String barcodeOf(String member) {
        return barcodes.get(member);
    }

    public synchronized boolean isSubscribed(String member) {
        return subscribers.contains(member);
    }

    /** How many calls reached the path. */
    public synchronized int calls(String path) {
        return calls.getOrDefault(path, 0);
    }

    /** Counts the call; answers 503 MAINTENANCE while in maintenance, else null (the route answers). */
    private synchronized Response unavailable(Request request) {
        calls.merge(request.path, 1, Integer::sum);
        return maintenance ? status(503, "MAINTENANCE", "API_MAINTENANCE") : null;
    }

    private static Response status(int code, String status, String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("result_status", status);
        JsonArray details = new JsonArray();
        if (detail != null) details.add(detail);
        body.add("result_detail", details);
        return Response.json(code, body.toString());
    }

    private static boolean missing(String value) {
        return value == null || value.isEmpty();
    }

    private Response barcode(Request request) {
        Response unavailable = unavailable(request);
        if (unavailable != null) return unavailable;
        String member = server.members.memberOfHeader(request.header("Authorization"));
        if (member == null) return Response.empty(401);
        if (missing(request.param("app_id")) || missing(request.param("app_key"))) {
            return status(400, "INPUT_ERROR", "INVALID_CLIENT");
        }
        JsonObject body;
        synchronized (this) {
            Card card = card(member);
            String number = String.format("9%015d", ++issued * 7919 + Math.abs(member.hashCode() % 7919));
            barcodes.put(member, number);
            OffsetDateTime now = OffsetDateTime.now(JST).withNano(0);
            body = new JsonObject();
            body.addProperty("result_status", "SUCCESS");
            body.add("result_detail", new JsonArray());
            body.addProperty("barcode_no", number);
            body.addProperty("issue_at", ISSUE_TIME.format(now));
            body.addProperty("should_renew_after", ISSUE_TIME.format(now.plusSeconds(renewAfterSeconds)));
            body.addProperty("is_point_usable", card.pointsUsable ? 1 : 0);
            body.addProperty("beginner_limit_level", card.beginnerLimitLevel);
        }
        return Response.json(200, body.toString());
    }

    private Response compatibility(Request request) {
        Response unavailable = unavailable(request);
        if (unavailable != null) return unavailable;
        JsonObject json = request.json().getAsJsonObject();
        JsonElement device = json.get("device_model_info");
        if (missing(text(json, "app_id")) || missing(text(json, "app_key")) || device == null) {
            return status(400, "INPUT_ERROR", "INVALID_PARAMETER");
        }
        String model = text(device.getAsJsonObject(), "model");
        int verdict = blackList.contains(model) ? 1 : greyList.contains(model) ? 2 : 0;
        JsonObject side = new JsonObject();
        side.addProperty("compatible", verdict);
        side.addProperty("message", "");
        JsonObject body = new JsonObject();
        body.addProperty("result_status", "SUCCESS");
        body.add("result_detail", new JsonArray());
        body.add("landscape", side);
        body.add("portrait", side);
        return Response.json(200, body.toString());
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The banner content as the SDK's BannerResponse reads it. */
    private String bannerContent() {
        JsonObject content = new JsonObject();
        JsonObject bannerJson = new JsonObject();
        banners.forEach((id, banner) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("image", banner.image);
            entry.addProperty("link", banner.link);
            entry.addProperty("start_datetime", banner.start);
            entry.addProperty("end_datetime", banner.end);
            bannerJson.add(id, entry);
        });
        content.add("banners", bannerJson);
        JsonObject partnerJson = new JsonObject();
        partners.forEach((key, ids) -> {
            JsonArray list = new JsonArray();
            ids.forEach(list::add);
            partnerJson.add(key, list);
        });
        content.add("partners", partnerJson);
        Notice maintenance = maintenanceNotice;
        if (maintenance != null) {
            JsonObject notice = new JsonObject();
            notice.addProperty("text", maintenance.text);
            notice.addProperty("link", maintenance.link);
            notice.addProperty("start_datetime", maintenance.start);
            notice.addProperty("end_datetime", maintenance.end);
            content.add("maintenance", notice);
        }
        return content.toString();
    }

    private Response listContent(Request request) {
        Response unavailable = unavailable(request);
        if (unavailable != null) return unavailable;
        if (server.members.memberOfHeader(request.header("Authorization")) == null) return Response.empty(401);
        if (!"psdk_banner".equals(request.param("content_id"))) return status(400, "INPUT_ERROR", "INVALID_CONTENT_ID");
        JsonObject banner = new JsonObject();
        banner.addProperty("json", bannerContent());
        JsonObject data = new JsonObject();
        data.add("psdk_banner", banner);
        JsonObject body = new JsonObject();
        body.add("content_data", data);
        body.addProperty("status", 200);
        return Response.json(200, body.toString());
    }

    private Response information(Request request) {
        synchronized (this) {
            calls.merge(request.path, 1, Integer::sum);
        }
        return Response.json(200, bannerContent());
    }

    private Response mailMagazine(Request request) {
        Response unavailable = unavailable(request);
        if (unavailable != null) return unavailable;
        String member = server.members.memberOfHeader(request.header("Authorization"));
        if (member == null) return Response.empty(401);
        synchronized (this) {
            subscribers.add(member);
        }
        return Response.empty(200);
    }

    private Response points(Request request) {
        Response unavailable = unavailable(request);
        if (unavailable != null) return unavailable;
        String member = server.members.memberOfHeader(request.header("Authorization"));
        if (member == null) return Response.empty(401);
        Card card = card(member);
        return Response.text(200, "text/plain; charset=utf-8",
                card.fixed + "," + card.unfixed + "," + card.term + "," + card.cash + "\n");
    }
}
