package backend;

import http.StubServer.Request;
import http.StubServer.Response;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.base;
import static backend.BackendServer.error;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Stands in for the coupons: GET mobile_order_coupons (the account's coupons not yet used nor expired) and
 * POST mobile_order_coupons/{coupons_customer_id}/use (marks it used at the server's time; used, expired or
 * unknown coupons answer 422/404). Barcode and image URLs are relative paths, as the app prefixes its image host.
 */
public final class Coupons {

    /** A coupon as seeded; given to an account it gets its own coupons_customer_id. */
    public static final class Coupon {
        public final String name;
        /** e.g. "every", "both", "mo_take_out" (the app's OrderCouponType mapping). */
        public final String type;
        public final int discount;
        /** Epoch seconds. */
        public final long expiredAt;
        /** The condition bits the app reads (0x01: the coupon is used at the counter before its barcode shows). */
        public int condition = 1;
        int id;
        int customerCouponId;
        String code;
        volatile Long usedAt;

        public Coupon(String name, String type, int discount, long expiredAt) {
            this.name = name;
            this.type = type;
            this.discount = discount;
            this.expiredAt = expiredAt;
        }

        public int customerCouponId() {
            return customerCouponId;
        }

        public int couponId() {
            return id;
        }

        /** When it was used (epoch seconds), or null. */
        public Long usedAt() {
            return usedAt;
        }

        /** Whether the coupon serves a mobile order (the app's MobileOrder and All types). */
        boolean forMobileOrder() {
            return type.startsWith("mo_") || type.equals("every") || type.equals("take_out_both") || type.equals("eat_in_both");
        }
    }

    private final BackendServer server;
    private final Map<String, List<Coupon>> byAccount = new HashMap<>();
    private final Map<String, Integer> couponIds = new HashMap<>();
    private int customerCouponIds;

    Coupons(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.api("GET", "mobile_order_coupons", this::list);
        server.api("POST", "mobile_order_coupons/{coupons_customer_id}/use", this::use);
    }

    synchronized void reset() {
        byAccount.clear();
        couponIds.clear();
        customerCouponIds = 0;
    }

    /** Gives the account a coupon; coupons of one name share a coupon id. */
    public synchronized Coupon give(Accounts.Account account, Coupon coupon) {
        coupon.id = couponIds.computeIfAbsent(coupon.name, name -> couponIds.size() + 1);
        coupon.customerCouponId = ++customerCouponIds;
        coupon.code = String.format("A%011dA", coupon.customerCouponId);
        byAccount.computeIfAbsent(account.customerId, id -> new ArrayList<>()).add(coupon);
        return coupon;
    }

    /** The account's coupons, used or not. */
    public synchronized List<Coupon> of(Accounts.Account account) {
        return new ArrayList<>(byAccount.getOrDefault(account.customerId, List.of()));
    }

    /** The account's coupon of that coupons_customer_id, or null. */
    synchronized Coupon find(Accounts.Account account, int customerCouponId) {
        for (Coupon coupon : byAccount.getOrDefault(account.customerId, List.of())) {
            if (coupon.customerCouponId == customerCouponId) return coupon;
        }
        return null;
    }

    /** The account's coupons usable now, for a mobile order only when asked. */
    synchronized List<Coupon> usable(Accounts.Account account, boolean mobileOrder) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon coupon : byAccount.getOrDefault(account.customerId, List.of())) {
            if (coupon.usedAt == null && coupon.expiredAt > server.nowSeconds() && (!mobileOrder || coupon.forMobileOrder())) {
                list.add(coupon);
            }
        }
        return list;
    }

    private Response list(Request request, Accounts.Account account) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Coupon coupon : usable(account, false)) items.add(json(coupon));
        return base(obj("items", items));
    }

    private Response use(Request request, Accounts.Account account) {
        int id;
        try {
            id = Integer.parseInt(request.param("coupons_customer_id"));
        } catch (NumberFormatException e) {
            return error(404, "クーポンが見つかりません");
        }
        synchronized (this) {
            Coupon coupon = find(account, id);
            if (coupon == null) return error(404, "クーポンが見つかりません");
            if (coupon.usedAt != null) return error(422, "このクーポンは使用済みです");
            if (coupon.expiredAt <= server.nowSeconds()) return error(422, "このクーポンは有効期限切れです");
            coupon.usedAt = server.nowSeconds();
            return ok(obj("id", String.valueOf(coupon.id), "no", coupon.code, "coupons_customer_id", coupon.customerCouponId,
                    "barcode_url", barcodeUrl(coupon), "image_url", imageUrl(coupon), "name", coupon.name,
                    "price_from", "", "price_to", "", "desc", description(coupon), "condition", coupon.condition,
                    "expired_at", coupon.expiredAt, "used_at", coupon.usedAt));
        }
    }

    private Map<String, Object> json(Coupon coupon) {
        return obj("id", coupon.id, "code", coupon.code, "coupons_customer_id", coupon.customerCouponId,
                "barcode_url", barcodeUrl(coupon), "image_url", imageUrl(coupon), "name", coupon.name,
                "desc", description(coupon), "condition", coupon.condition, "expired_at", coupon.expiredAt,
                "menu_item", obj("id", 0, "name", "", "image_url", "", "menu_id", 0, "menu_category_id", 0, "item_id", 0),
                "discount", coupon.discount, "has_uniq_code", true, "coupon_type", coupon.type,
                "is_one_more_coupon", false);
    }

    /** The order screens' form of a coupon offered on an order ("yyyy/MM/dd HH:mm:ss" expiry). */
    static Map<String, Object> customerCoupon(Coupon coupon) {
        return obj("coupons_customer_id", coupon.customerCouponId, "coupon_id", coupon.id, "coupon_name", coupon.name,
                "coupon_code", coupon.code, "expired_at", BackendServer.SLASH_TIME.format(
                        Instant.ofEpochSecond(coupon.expiredAt).atZone(ZoneId.systemDefault())));
    }

    private static String barcodeUrl(Coupon coupon) {
        return "/barcodes/" + coupon.code + ".png";
    }

    private static String imageUrl(Coupon coupon) {
        return "/images/coupons/" + coupon.id + ".png";
    }

    private static String description(Coupon coupon) {
        return coupon.discount > 0 ? coupon.discount + "円引き" : coupon.name;
    }
}
