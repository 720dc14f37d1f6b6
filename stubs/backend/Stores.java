package backend;

import http.StubServer.Request;
import http.StubServer.Response;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.BackendServer.base;
import static backend.BackendServer.error;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Stands in for the stores: GET stores (all, or those inside sw_lat/sw_lon/ne_lat/ne_lon, and with every condition
 * code asked in conditions[]; with the search conditions) and GET stores/{storeId}/orderable_times (pickup times
 * every 10 minutes from now until the store stops taking orders). A store's mobile-order status (now, close,
 * transient_close) follows its hours and the server's clock.
 */
public final class Stores {

    /** A store with its place, hours ("HH:mm") and the condition codes it offers. */
    public static final class Store {
        public final int id;
        public final String name;
        public final double lat;
        public final double lon;
        public final String opens;
        public final String closes;
        public final List<Integer> conditions;
        public volatile boolean transientClose;
        public volatile int waitingTime = 5;

        public Store(int id, String name, double lat, double lon, String opens, String closes, List<Integer> conditions) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.opens = opens;
            this.closes = closes;
            this.conditions = conditions;
        }

        public String code() {
            return String.format("%05d", id);
        }
    }

    private final BackendServer server;
    private final Map<Integer, Store> stores = new LinkedHashMap<>();
    private final Map<Integer, String> conditionNames = new LinkedHashMap<>();

    Stores(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.api("GET", "stores", this::stores);
        server.api("GET", "stores/{storeId}/orderable_times", this::orderableTimes);
    }

    synchronized void reset() {
        stores.clear();
        conditionNames.clear();
    }

    public synchronized void store(Store store) {
        stores.put(store.id, store);
    }

    /** A search condition the stores may offer (e.g. 1 "Wi-Fi"). */
    public synchronized void condition(int code, String name) {
        conditionNames.put(code, name);
    }

    synchronized Store find(int id) {
        return stores.get(id);
    }

    /** Whether the store takes mobile orders now. */
    boolean open(Store store) {
        LocalTime now = server.now().toLocalTime();
        return !store.transientClose && !now.isBefore(LocalTime.parse(store.opens)) && now.isBefore(LocalTime.parse(store.closes));
    }

    private synchronized Response stores(Request request, Accounts.Account account) {
        Double swLat = number(request, "sw_lat"), swLon = number(request, "sw_lon");
        Double neLat = number(request, "ne_lat"), neLon = number(request, "ne_lon");
        List<String> wanted = request.queryValues.getOrDefault("conditions[]", List.of());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store store : stores.values()) {
            if (swLat != null && store.lat < swLat || neLat != null && store.lat > neLat) continue;
            if (swLon != null && store.lon < swLon || neLon != null && store.lon > neLon) continue;
            boolean offers = true;
            for (String code : wanted) offers &= store.conditions.contains(Integer.valueOf(code));
            if (offers) list.add(json(store, account));
        }
        List<Map<String, Object>> conditions = new ArrayList<>();
        conditionNames.forEach((code, name) -> conditions.add(obj("code", code, "name", name)));
        return ok(obj("result", "success", "search_conditions", conditions, "stores", list));
    }

    private Response orderableTimes(Request request, Accounts.Account account) {
        Store store;
        try {
            store = find(Integer.parseInt(request.param("storeId")));
        } catch (NumberFormatException e) {
            store = null;
        }
        if (store == null) return error(404, "店舗が見つかりません");
        List<String> times = new ArrayList<>();
        if (open(store)) {
            LocalDateTime now = server.now();
            LocalTime time = now.toLocalTime().plusMinutes(store.waitingTime);
            time = time.withMinute(time.getMinute() / 10 * 10).withSecond(0).withNano(0).plusMinutes(10);
            LocalTime closes = LocalTime.parse(store.closes);
            while (time.isBefore(closes) && time.isAfter(now.toLocalTime())) {
                times.add(time.format(DateTimeFormatter.ofPattern("HH:mm")));
                time = time.plusMinutes(10);
            }
        }
        return base(obj("times", times));
    }

    Map<String, Object> json(Store store, Accounts.Account account) {
        String status = store.transientClose ? "transient_close" : open(store) ? "now" : "close";
        Map<String, Object> today = hours(store, server.now().getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH), status);
        List<Map<String, Object>> week = new ArrayList<>();
        for (java.time.DayOfWeek day : java.time.DayOfWeek.values()) {
            week.add(hours(store, day.getDisplayName(TextStyle.SHORT, Locale.ENGLISH), "open"));
        }
        List<Map<String, Object>> conditions = new ArrayList<>();
        for (int code : conditionNames.keySet()) {
            conditions.add(obj("code", code, "flag", store.conditions.contains(code) ? 1 : 0));
        }
        boolean favorite;
        synchronized (account.favoriteStores) {
            favorite = account.favoriteStores.contains(store.code());
        }
        return obj("id", store.id, "code", store.code(), "name", store.name, "address1", "東京都", "address2", "千代田区",
                "address3", "丸の内" + store.id, "tel", "03-0000-" + String.format("%04d", store.id),
                "lat", store.lat, "lon", store.lon, "hour", store.opens + "-" + store.closes, "hours_note", "",
                "pr", "", "external_url_title1", "", "external_url_title2", "", "brand_name", "cafe",
                "status", "open", "mo_status", status, "today_app_store_time", today, "app_store_times", week,
                "waiting_time", store.waitingTime, "is_customer_favorite", favorite, "conditions", conditions);
    }

    private static Map<String, Object> hours(Store store, String day, String status) {
        return obj("day_of_week", day, "open_at", store.opens, "close_at", store.closes, "order_start_at", store.opens,
                "receive_start_at", store.opens, "receive_end_at", store.closes, "order_stop_at", store.closes,
                "status", status);
    }

    private static Double number(Request request, String name) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? null : Double.valueOf(value);
    }
}
