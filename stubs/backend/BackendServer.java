package backend;

import http.StubServer;
import http.StubServer.Request;
import http.StubServer.Response;

import java.io.IOException;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's own backend (the Retrofit API under {@code apiBaseUrl}, "/api/..."), and for the web pages
 * the app opens in its web view (member login, prepaid-card payment and credit-card pages, contact), on loopback.
 * One server per process; each area registers its routes and keeps its own state, which {@link #reset()} clears.
 * Every answer is computed from the request and that state:
 * <ul>
 * <li>{@link Accounts}: accounts (one per device uuid) and their API tokens, profile, device tokens, member login;</li>
 * <li>{@link Beans}: points, exchange items, lottery and point history;</li>
 * <li>{@link Coupons}: each account's coupons and their use;</li>
 * <li>{@link Feeds}: the home feed (top ads, floating ad, notices, paged feeds);</li>
 * <li>{@link Menus}: the menu catalogue (categories and menus);</li>
 * <li>{@link Stores}: stores with coordinates, hours and conditions, area search, orderable times;</li>
 * <li>{@link Cards}: prepaid cards, balance, main card, history, auto charge, QR campaigns, the older point card;</li>
 * <li>{@link Linkages}: the point-card linkage, its terms and the partner points;</li>
 * <li>{@link OrderMenus}: the mobile-order menu (categories, menus, options) and the older menu data;</li>
 * <li>{@link Orders}: carts and orders, coupons and points on them, confirm (paid from the main card) and cancel;</li>
 * <li>{@link Versions}: the latest app version and whether an update is needed or forced;</li>
 * <li>{@link WebPages}: the member login page and its callback, the payment and credit-card pages, contact.</li>
 * </ul>
 * API calls carry the account's token in X-API-TOKEN (all but GET account): a missing or unknown token answers 401,
 * a token a test expired answers 401 or the "expired token" 403, and while {@link #maintenance(boolean)} is on
 * every API call answers 503. Errors have the body {@code {"message": "..."}} the app parses.
 */
public final class BackendServer {

    /** Answers one API request of a signed-in account. */
    public interface AccountHandler {
        Response handle(Request request, Accounts.Account account) throws Exception;
    }

    private static BackendServer instance;

    public final StubServer http = new StubServer();
    public final Accounts accounts = new Accounts(this);
    public final Beans beans = new Beans(this);
    public final Coupons coupons = new Coupons(this);
    public final Feeds feeds = new Feeds(this);
    public final Menus menus = new Menus(this);
    public final Stores stores = new Stores(this);
    public final Cards cards = new Cards(this);
    public final Linkages linkages = new Linkages(this);
    public final OrderMenus orderMenus = new OrderMenus(this);
    public final Orders orders = new Orders(this);
    public final Versions versions = new Versions(this);
    public final WebPages webPages = new WebPages(this);

    /** The clock every answer reads; a test may set a fixed one. */
    public volatile Clock clock = Clock.systemDefaultZone();
    private volatile String maintenanceMessage;

    private BackendServer() {
    }

    /** The running server, started on first use. */
    public static synchronized BackendServer get() throws IOException {
        if (instance == null) {
            BackendServer server = new BackendServer();
            server.reset();
            server.accounts.register();
            server.beans.register();
            server.coupons.register();
            server.feeds.register();
            server.menus.register();
            server.stores.register();
            server.cards.register();
            server.linkages.register();
            server.orderMenus.register();
            server.orders.register();
            server.versions.register();
            server.webPages.register();
            server.http.start();
            instance = server;
        }
        return instance;
    }

    /** The API root to put in the app's apiBaseUrl setting, e.g. "http://127.0.0.1:4321/api/". */
    public String baseUrl() {
        return http.baseUrl() + "/api/";
    }

    /** The host of the web pages and images (no trailing slash), e.g. "http://127.0.0.1:4321". */
    public String host() {
        return http.baseUrl();
    }

    /** Every API call answers 503 with this message while on (the app's maintenance path). */
    public void maintenance(boolean on) {
        maintenanceMessage = on ? "ただいまメンテナンス中です" : null;
    }

    /** Forgets every account, token and area state. */
    public synchronized void reset() {
        clock = Clock.systemDefaultZone();
        maintenanceMessage = null;
        accounts.reset();
        beans.reset();
        coupons.reset();
        feeds.reset();
        menus.reset();
        stores.reset();
        cards.reset();
        linkages.reset();
        orderMenus.reset();
        orders.reset();
        versions.reset();
        webPages.reset();
    }

    // --- routes -------------------------------------------------------------------------------

    /** An API route ("/api/" + path) that needs no token (only the maintenance switch applies). */
    void open(String method, String path, StubServer.Handler handler) {
        http.route(method, "/api/" + path, request -> {
            String message = maintenanceMessage;
            if (message != null) return error(503, message);
            return handler.handle(request);
        });
    }

    /** An API route ("/api/" + path) of a signed-in account: the X-API-TOKEN header must name a valid token. */
    void api(String method, String path, AccountHandler handler) {
        open(method, path, request -> {
            String token = request.header("X-API-TOKEN");
            if (token == null || token.isEmpty()) return error(401, "unauthorized");
            Integer refused = accounts.refusal(token);
            if (refused != null) return error(refused, refused == 403 ? "expired token" : "unauthorized");
            Accounts.Account account = accounts.byToken(token);
            if (account == null) return error(401, "unauthorized");
            return handler.handle(request, account);
        });
    }

    /** An API route of a signed-in account that has also signed in as a member on the login page (else 403). */
    void member(String method, String path, AccountHandler handler) {
        api(method, path, (request, account) -> account.memberId() == null
                ? error(403, "ログインしてください")
                : handler.handle(request, account));
    }

    // --- answers ------------------------------------------------------------------------------

    /** An error answer as the app parses it (ErrorResponse: one message, lines split on '\n'). */
    static Response error(int status, String message) {
        return Response.json(status, Map.of("message", message));
    }

    static Response ok(Object body) {
        return Response.json(200, body);
    }

    /** The envelope of the BaseResponse answers. */
    static Response base(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result", "success");
        body.put("data", data);
        body.put("message", "");
        return Response.json(200, body);
    }

    /** A JSON object from name/value pairs, in order; null values are left out. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    // --- time ---------------------------------------------------------------------------------

    long nowMillis() {
        return clock.millis();
    }

    /** Now in epoch seconds, the form of the app's DateTypeAdapter. */
    long nowSeconds() {
        return clock.millis() / 1000;
    }

    LocalDateTime now() {
        return LocalDateTime.now(clock.withZone(ZoneId.systemDefault()));
    }

    /** "yyyy/MM/dd HH:mm:ss", the form the order screens parse. */
    static final DateTimeFormatter SLASH_TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
}
