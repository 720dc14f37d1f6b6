package backend;

import http.StubServer.Request;
import http.StubServer.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import static backend.Accounts.string;
import static backend.BackendServer.error;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Stands in for the point-card linkage and the partner points as the backend sees them: GET/POST/DELETE linkages
 * (type RakutenLinkage: the link of the account to a point-card member, made from a one-time barcode), GET
 * terms/latest and POST terms/{term_id}/agree (the linkage terms), GET rakuten/point?order_id= (the linked member's
 * points: available and time-limited, whether they can be used or only granted; a points-side maintenance answers
 * its maintenance code; an unlinked account answers is_result false).
 */
public final class Linkages {

    public static final String TYPE = "RakutenLinkage";
    /** The result codes of a normal inquiry and of the partner's maintenance. */
    public static final String RESULT_OK = "S0000000000";
    public static final String RESULT_MAINTENANCE = "E9999999999";
    public static final String RESULT_NOT_LINKED = "E2000000001";

    /** One point-card member's points. */
    public static final class Points {
        public volatile int available;
        public volatile int term;
        public volatile boolean usable = true;
        public volatile boolean investable = true;

        public Points(int available, int term) {
            this.available = available;
            this.term = term;
        }
    }

    private final BackendServer server;
    /** The linked service id of each account (customer id). */
    private final Map<String, String> links = new HashMap<>();
    /** The points of each service id. */
    private final Map<String, Points> points = new HashMap<>();
    /** The one-time barcodes the stand-in knows, and whose they are (service id). */
    private final Map<String, String> barcodes = new HashMap<>();
    /** The terms agreed by each account (customer id -> term id -> when, epoch seconds). */
    private final Map<String, Map<Integer, Long>> agreements = new HashMap<>();
    /** The latest terms' id. */
    public volatile int latestTerms;
    /** While on, point inquiries answer the partner's maintenance code. */
    public volatile boolean pointsMaintenance;
    /**
     * The service id a one-time barcode belongs to, or null when unknown. By default the barcodes given to
     * {@link #barcode}; a test joining the point-partner stand-in may look its barcodes up instead.
     */
    public volatile Function<String, String> barcodeOwner;

    Linkages(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.api("GET", "linkages", this::confirm);
        server.api("POST", "linkages", this::link);
        server.api("DELETE", "linkages", (request, account) -> {
            if (!TYPE.equals(request.param("type"))) return error(422, "type is wrong");
            synchronized (this) {
                if (links.remove(account.customerId) == null) return error(404, "連携されていません");
            }
            return ok(Map.of());
        });
        server.api("GET", "terms/latest", this::latestTerms);
        server.api("POST", "terms/{term_id}/agree", this::agree);
        server.api("GET", "rakuten/point", this::inquire);
    }

    synchronized void reset() {
        links.clear();
        points.clear();
        barcodes.clear();
        agreements.clear();
        latestTerms = 1;
        pointsMaintenance = false;
        barcodeOwner = this::ownerOf;
    }

    // --- seeding -------------------------------------------------------------------------------

    /** A one-time barcode of the member with that service id (as the point-card SDK shows it). */
    public synchronized void barcode(String barcode, String serviceId) {
        barcodes.put(barcode, serviceId);
    }

    /** The points of the member with that service id. */
    public synchronized Points points(String serviceId, Points value) {
        points.put(serviceId, value);
        return value;
    }

    /** The service id the account is linked to, or null. */
    public synchronized String linkOf(Accounts.Account account) {
        return links.get(account.customerId);
    }

    /** Links the account (as POST linkages does). */
    public synchronized void link(Accounts.Account account, String serviceId) {
        links.put(account.customerId, serviceId);
    }

    /** Records the account's agreement to the latest terms (as POST terms/{term_id}/agree does). */
    public synchronized void agree(Accounts.Account account) {
        agreements.computeIfAbsent(account.customerId, c -> new HashMap<>()).put(latestTerms, server.nowSeconds());
    }

    /** Whether the account agreed to the latest terms. */
    public synchronized boolean agreed(Accounts.Account account) {
        return agreements.getOrDefault(account.customerId, Map.of()).containsKey(latestTerms);
    }

    /** The linked member's points, or null when the account is not linked or the member has none. */
    synchronized Points pointsOf(Accounts.Account account) {
        String serviceId = links.get(account.customerId);
        return serviceId == null ? null : points.get(serviceId);
    }

    private synchronized String ownerOf(String barcode) {
        return barcodes.get(barcode);
    }

    // --- routes ------------------------------------------------------------------------------

    private synchronized Response confirm(Request request, Accounts.Account account) {
        if (!TYPE.equals(request.param("type"))) return error(422, "type is wrong");
        String serviceId = links.get(account.customerId);
        return ok(obj("status", serviceId == null ? "unlinked" : "linked", "type", TYPE, "service_id", serviceId));
    }

    private Response link(Request request, Accounts.Account account) {
        String type = string(request.json().getAsJsonObject(), "type");
        String barcode = string(request.json().getAsJsonObject(), "onetime_barcode");
        if (!TYPE.equals(type)) return error(422, "type is wrong");
        String serviceId = barcode == null || barcode.isEmpty() ? null : barcodeOwner.apply(barcode);
        if (serviceId == null) return error(422, "バーコードが正しくありません");
        synchronized (this) {
            links.put(account.customerId, serviceId);
            barcodes.remove(barcode);
        }
        return ok(obj("status", "linked", "type", TYPE, "service_id", serviceId));
    }

    private synchronized Response latestTerms(Request request, Accounts.Account account) {
        Long agreedAt = agreements.getOrDefault(account.customerId, Map.of()).get(latestTerms);
        return ok(obj("id", latestTerms, "agreed_at", agreedAt == null ? null
                : BackendServer.SLASH_TIME.format(java.time.Instant.ofEpochSecond(agreedAt).atZone(java.time.ZoneId.systemDefault()))));
    }

    private synchronized Response agree(Request request, Accounts.Account account) {
        int id;
        try {
            id = Integer.parseInt(request.param("term_id"));
        } catch (NumberFormatException e) {
            return error(404, "規約が見つかりません");
        }
        if (id != latestTerms) return error(404, "規約が見つかりません");
        agreements.computeIfAbsent(account.customerId, c -> new HashMap<>()).put(id, server.nowSeconds());
        return ok(Map.of());
    }

    private Response inquire(Request request, Accounts.Account account) {
        String orderId = request.param("order_id");
        if (orderId != null && server.orders.find(account, Integer.parseInt(orderId)) == null) {
            return error(404, "注文が見つかりません");
        }
        synchronized (this) {
            if (pointsMaintenance) {
                return ok(obj("is_result", true, "result_code", RESULT_MAINTENANCE, "term_points", 0,
                        "is_investable", false, "is_useable", false, "message", "ただいまメンテナンス中です"));
            }
            Points own = pointsOf(account);
            if (own == null) {
                return ok(obj("is_result", false, "result_code", RESULT_NOT_LINKED, "term_points", 0,
                        "is_investable", false, "is_useable", false, "message", "ポイントカードが連携されていません"));
            }
            return ok(obj("is_result", true, "result_code", RESULT_OK, "available_points", own.usable ? own.available : null,
                    "term_points", own.term, "is_investable", own.investable, "is_useable", own.usable, "message", ""));
        }
    }
}
