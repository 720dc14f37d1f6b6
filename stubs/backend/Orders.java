/*
 * Keeps every newer order and older-flow cart in memory, keyed by ids from counters that reset()
 * sets back to zero, and each handler reads or changes them under this object's lock. The newer
 * flow reaches a store's cart through cart(), which returns the account's first "selecting" order
 * for that store and creates one only when asked, so add_menu is the only newer call that can
 * start a cart, while the quantity, delete and coupon calls answer 404 without one. json() renders
 * an order from the same Line.unitPrice and OrderMenus.tax amounts that confirm() charges;
 * confirm() checks store, stock, points and card before the debit and changes the order only after
 * the debit succeeds. The older flow shares the order id, line id and number counters with the
 * newer one, so ids and order numbers from both flows interleave. Every lookup matches the
 * account's customer id, so another account's order reads as not found.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import http.StubServer.Request;
import http.StubServer.Response;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Accounts.string;
import static backend.BackendServer.base;
import static backend.BackendServer.error;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Stands in for the mobile orders. The "order" family: each store has one cart (an order in status "selecting")
 * per account, filled by PUT order/add_menu (menu with options, priced from {@link OrderMenus}), PUT order/quantity,
 * DELETE order/delete_menu, PUT/DELETE order coupons (the account's unused mobile-order coupons, as discounts);
 * GET order (carts or history by status[], store, from_started_at, orderby, offset and limit), GET order/{id};
 * PUT order/{id}?used_point&service_id confirms it: the total less the points is paid from the main card, the points
 * from the linked member's (a member other than the linked one answers E2000000001, more points than available
 * E1412602004), and the order goes to "cooking" with a number; PUT order/cancel/{id} cancels a cooking order and
 * gives the money and points back. The older "orders" family (POST orders, restart, items, PUT orders/{id} finish or
 * cancel, GET orders) keeps its own carts and answers the older cart form. Order calls need the member signed in.
 */
public final class Orders {

    public static final int MAX_QUANTITY = 10;
    public static final String ERROR_SERVICE_MISMATCH = "E2000000001";
    public static final String ERROR_POINT_LIMIT = "E1412602004";

    /** One line of an order: a menu, its chosen option choices and a quantity. */
    static final class Line {
        final int id;
        final OrderMenus.Menu menu;
        final Map<OrderMenus.Option, OrderMenus.Choice> choices;
        int quantity;

        Line(int id, OrderMenus.Menu menu, Map<OrderMenus.Option, OrderMenus.Choice> choices, int quantity) {
            this.id = id;
            this.menu = menu;
            this.choices = choices;
            this.quantity = quantity;
        }

        int unitPrice() {
            int price = menu.price;
            for (OrderMenus.Choice choice : choices.values()) price += choice.price;
            return price;
        }
    }

    /** An order (or a cart while "selecting"). */
    public static final class Order {
        final int id;
        final String customerId;
        final Stores.Store store;
        String orderType;
        String status = "selecting";
        final List<Line> lines = new ArrayList<>();
        /** Coupons on the order, by order coupon id. */
        final Map<Integer, Coupons.Coupon> coupons = new LinkedHashMap<>();
        int usedPoint;
        String serviceId;
        String number;
        LocalDateTime startedAt;
        Cards.Card paidFrom;
        int paid;

        Order(int id, String customerId, Stores.Store store, String orderType) {
            this.id = id;
            this.customerId = customerId;
            this.store = store;
            this.orderType = orderType;
        }

        public int id() {
            return id;
        }

        public String status() {
            return status;
        }

        int amount() {
            int amount = 0;
            for (Line line : lines) {
                amount += (line.unitPrice() + OrderMenus.tax(line.unitPrice(), orderType)) * line.quantity;
            }
            return amount;
        }

        int discount() {
            int discount = 0;
            for (Coupons.Coupon coupon : coupons.values()) discount += coupon.discount;
            return Math.min(discount, amount());
        }

        /** What the customer pays, points included. */
        int total() {
            return amount() - discount();
        }
    }

    /** A cart of the older flow. */
    static final class OlderCart {
        final int id;
        final String customerId;
        final Stores.Store store;
        String pickupType;
        String channel;
        final Map<Integer, int[]> items = new LinkedHashMap<>(); // order item id -> {menu id, quantity, options...}
        String status = "selecting";

        OlderCart(int id, String customerId, Stores.Store store) {
            this.id = id;
            this.customerId = customerId;
            this.store = store;
        }
    }

    private final BackendServer server;
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, OlderCart> olderCarts = new HashMap<>();
    private int orderIds;
    private int lineIds;
    private int couponIds;
    private int numbers;

    Orders(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.member("PUT", "order/add_menu", this::addMenu);
        server.member("PUT", "order/quantity", this::quantity);
        server.member("DELETE", "order/delete_menu", this::deleteMenu);
        server.member("PUT", "order/add_coupon", this::addCoupon);
        server.member("DELETE", "order/delete_coupon", this::deleteCoupon);
        server.member("GET", "order", this::list);
        server.member("GET", "order/{id}", this::detail);
        server.member("PUT", "order/{id}", this::confirm);
        server.member("PUT", "order/cancel/{id}", this::cancel);
        server.member("GET", "orders", (request, account) -> base(obj("orders", ofAccount(account))));
        server.member("POST", "orders", this::startOlder);
        server.member("POST", "orders/{orderId}/restart", this::restartOlder);
        server.member("POST", "orders/{orderId}/items", this::addOlderItems);
        server.member("DELETE", "orders/{orderId}/items", this::deleteOlderItems);
        server.member("PUT", "orders/{orderId}", this::finishOrCancelOlder);
    }

    synchronized void reset() {
        orders.clear();
        olderCarts.clear();
        orderIds = 0;
        lineIds = 0;
        couponIds = 0;
        numbers = 0;
    }

    /** The account's order, or null. */
    public synchronized Order find(Accounts.Account account, int id) {
        Order order = orders.get(id);
        return order != null && order.customerId.equals(account.customerId) ? order : null;
    }

    /** The account's orders, carts included. */
    public synchronized List<Order> of(Accounts.Account account) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) if (order.customerId.equals(account.customerId)) list.add(order);
        return list;
    }

    // --- the cart -------------------------------------------------------------------------------

    private synchronized Order cart(Accounts.Account account, Stores.Store store, String orderType, boolean create) {
        for (Order order : orders.values()) {
            if (order.customerId.equals(account.customerId) && order.store == store && order.status.equals("selecting")) {
                if (orderType != null) order.orderType = orderType;
                return order;
            }
        }
        if (!create) return null;
        Order order = new Order(++orderIds, account.customerId, store, orderType);
        orders.put(order.id, order);
        return order;
    }

    private Response addMenu(Request request, Accounts.Account account) {
        JsonObject body = request.json().getAsJsonObject();
        Stores.Store store = server.stores.find(body.get("app_store_id").getAsInt());
        if (store == null) return error(404, "店舗が見つかりません");
        if (!server.stores.open(store)) return error(422, "ただいま注文を受け付けておりません");
        String orderType = string(body, "order_type");
        if (!OrderMenus.validOrderType(orderType)) return error(422, "order_type is wrong");
        OrderMenus.Menu menu = server.orderMenus.find(body.get("menu_id").getAsInt());
        if (menu == null) return error(404, "メニューが見つかりません");
        if (!menu.offered(store.id)) return error(422, "このメニューは売り切れです");
        int quantity = body.has("quantity") ? body.get("quantity").getAsInt() : 1;
        if (quantity < 1 || quantity > MAX_QUANTITY) return error(422, "数量が正しくありません");
        Map<OrderMenus.Option, OrderMenus.Choice> choices = new LinkedHashMap<>();
        if (body.has("menu_options")) {
            for (JsonElement element : body.getAsJsonArray("menu_options")) {
                JsonObject chosen = element.getAsJsonObject();
                OrderMenus.Option option = menu.option(chosen.get("menu_option_id").getAsInt());
                OrderMenus.Choice choice = option == null ? null : option.choice(chosen.get("menu_option_menu_id").getAsInt());
                if (choice == null) return error(422, "オプションが正しくありません");
                choices.put(option, choice);
            }
        }
        for (OrderMenus.Option option : menu.options) {
            if (option.main() && !choices.containsKey(option) && !option.choices.isEmpty()) {
                choices.put(option, option.choices.get(0));
            }
        }
        synchronized (this) {
            Order order = cart(account, store, orderType, true);
            order.lines.add(new Line(++lineIds, menu, choices, quantity));
            return ok(obj("result", true, "order_id", order.id, "order", json(order, account)));
        }
    }

    private Response quantity(Request request, Accounts.Account account) {
        Stores.Store store = server.stores.find(Integer.parseInt(request.param("app_store_id")));
        int lineId = Integer.parseInt(request.param("order_menu_id"));
        int quantity = Integer.parseInt(request.param("quantity"));
        synchronized (this) {
            Order order = store == null ? null : cart(account, store, null, false);
            Line line = order == null ? null : line(order, lineId);
            if (line == null) return error(404, "商品が見つかりません");
            boolean taken = quantity <= MAX_QUANTITY;
            if (taken && quantity <= 0) order.lines.remove(line);
            else if (taken) line.quantity = quantity;
            return ok(obj("result", taken, "order_id", order.id, "order", json(order, account)));
        }
    }

    private Response deleteMenu(Request request, Accounts.Account account) {
        Stores.Store store = server.stores.find(Integer.parseInt(request.param("app_store_id")));
        synchronized (this) {
            Order order = store == null ? null : cart(account, store, null, false);
            if (order == null) return error(404, "カートが見つかりません");
            for (String id : request.queryValues.getOrDefault("order_menu_ids[]", List.of())) {
                Line line = line(order, Integer.parseInt(id));
                if (line == null) return error(404, "商品が見つかりません");
                order.lines.remove(line);
            }
            return ok(obj("result", true, "order_id", order.id, "order", json(order, account)));
        }
    }

    private Response addCoupon(Request request, Accounts.Account account) {
        JsonObject body = request.json().getAsJsonObject();
        Stores.Store store = server.stores.find(body.get("app_store_id").getAsInt());
        synchronized (this) {
            Order order = store == null ? null : cart(account, store, null, false);
            if (order == null) return error(404, "カートが見つかりません");
            List<Coupons.Coupon> usable = server.coupons.usable(account, true);
            for (JsonElement id : body.getAsJsonArray("coupons_customer_ids")) {
                Coupons.Coupon coupon = server.coupons.find(account, id.getAsInt());
                if (coupon == null || !usable.contains(coupon)) return error(422, "このクーポンは使えません");
                for (Order other : orders.values()) {
                    if (other.status.equals("selecting") && other.coupons.containsValue(coupon)) {
                        return error(422, "このクーポンは他の注文で使われています");
                    }
                }
                order.coupons.put(++couponIds, coupon);
            }
            return ok(json(order, account));
        }
    }

    private Response deleteCoupon(Request request, Accounts.Account account) {
        JsonObject body = request.json().getAsJsonObject();
        Stores.Store store = server.stores.find(body.get("app_store_id").getAsInt());
        synchronized (this) {
            Order order = store == null ? null : cart(account, store, null, false);
            if (order == null) return error(404, "カートが見つかりません");
            for (JsonElement id : body.getAsJsonArray("order_coupon_ids")) {
                if (order.coupons.remove(id.getAsInt()) == null) return error(404, "クーポンが見つかりません");
            }
            return ok(json(order, account));
        }
    }

    // --- orders -------------------------------------------------------------------------------

    private synchronized Response list(Request request, Accounts.Account account) {
        List<String> statuses = request.queryValues.getOrDefault("status[]", List.of());
        String storeId = request.param("app_store_id");
        String from = request.param("from_started_at");
        LocalDateTime since = from == null || from.isEmpty() ? null : LocalDateTime.parse(from, BackendServer.SLASH_TIME);
        List<Order> list = new ArrayList<>();
        for (Order order : of(account)) {
            if (!statuses.isEmpty() && !statuses.contains(order.status)) continue;
            if (storeId != null && order.store.id != Integer.parseInt(storeId)) continue;
            if (since != null && (order.startedAt == null || order.startedAt.isBefore(since))) continue;
            list.add(order);
        }
        Comparator<Order> byStart = Comparator.comparing((Order order) -> order.startedAt,
                Comparator.nullsLast(Comparator.naturalOrder())).thenComparing(order -> order.id);
        list.sort("asc".equals(request.param("orderby")) ? byStart : byStart.reversed());
        int offset = request.param("offset") == null ? 0 : Integer.parseInt(request.param("offset"));
        int limit = request.param("limit") == null ? list.size() : Integer.parseInt(request.param("limit"));
        int start = Math.min(list.size(), Math.max(0, offset));
        List<Map<String, Object>> page = new ArrayList<>();
        for (Order order : list.subList(start, Math.min(list.size(), start + Math.max(0, limit)))) page.add(json(order, account));
        return ok(obj("orders", page));
    }

    private synchronized Response detail(Request request, Accounts.Account account) {
        Order order = find(account, Integer.parseInt(request.param("id")));
        String storeId = request.param("app_store_id");
        if (order == null || storeId != null && order.store.id != Integer.parseInt(storeId)) return error(404, "注文が見つかりません");
        return ok(json(order, account));
    }

    private Response confirm(Request request, Accounts.Account account) {
        int usedPoint = request.param("used_point") == null ? 0 : Integer.parseInt(request.param("used_point"));
        String serviceId = request.param("service_id");
        synchronized (this) {
            Order order = find(account, Integer.parseInt(request.param("id")));
            if (order == null) return error(404, "注文が見つかりません");
            if (!order.status.equals("selecting")) return error(422, "この注文は確定済みです");
            if (order.lines.isEmpty()) return error(422, "カートに商品がありません");
            if (!server.stores.open(order.store)) return error(422, "ただいま注文を受け付けておりません");
            for (Line line : order.lines) {
                if (!line.menu.offered(order.store.id)) return error(422, line.menu.name + "は売り切れです");
            }
            int total = order.total();
            if (usedPoint < 0 || usedPoint > total) return error(422, "利用ポイントが正しくありません");
            Linkages.Points points = null;
            if (usedPoint > 0) {
                String linked = server.linkages.linkOf(account);
                if (linked == null || !linked.equals(serviceId)) return refused(ERROR_SERVICE_MISMATCH);
                points = server.linkages.pointsOf(account);
                if (points == null || !points.usable || points.available < usedPoint) return refused(ERROR_POINT_LIMIT);
            }
            Cards.Card card = server.cards.main(account);
            if (card == null) return error(422, "メインカードが登録されていません");
            if (!server.cards.debit(card, total - usedPoint, order.store.name)) return error(422, "カードの残高が不足しています");
            if (points != null) points.available -= usedPoint;
            order.usedPoint = usedPoint;
            order.serviceId = usedPoint > 0 ? serviceId : null;
            order.paidFrom = card;
            order.paid = total - usedPoint;
            order.status = "cooking";
            order.startedAt = server.now().withNano(0);
            order.number = String.format("%04d", ++numbers);
            return ok(obj("result", true, "order_number", numbers));
        }
    }

    private static Response refused(String code) {
        return ok(obj("result", false, "order_number", 0, "rakuten_error_code", code));
    }

    private Response cancel(Request request, Accounts.Account account) {
        synchronized (this) {
            Order order = find(account, Integer.parseInt(request.param("id")));
            if (order == null) return error(404, "注文が見つかりません");
            if (!order.status.equals("cooking")) return error(422, "この注文はキャンセルできません");
            order.status = "canceled";
            server.cards.credit(order.paidFrom, order.paid, order.store.name + " キャンセル");
            if (order.usedPoint > 0) {
                Linkages.Points points = server.linkages.pointsOf(account);
                if (points != null) points.available += order.usedPoint;
            }
            return ok(json(order, account));
        }
    }

    // --- the older flow ------------------------------------------------------------------------

    private Response startOlder(Request request, Accounts.Account account) {
        JsonObject body = request.json().getAsJsonObject();
        Stores.Store store = server.stores.find(body.get("app_store_id").getAsInt());
        if (store == null) return error(404, "店舗が見つかりません");
        synchronized (this) {
            OlderCart cart = new OlderCart(++orderIds, account.customerId, store);
            cart.pickupType = string(body, "pickup_type");
            cart.channel = string(body, "order_channel");
            olderCarts.put(cart.id, cart);
            return base(obj("order_id", cart.id));
        }
    }

    private Response restartOlder(Request request, Accounts.Account account) {
        JsonObject body = request.json().getAsJsonObject();
        synchronized (this) {
            OlderCart cart = olderCart(request, account);
            if (cart == null) return error(404, "注文が見つかりません");
            cart.pickupType = string(body, "pickup_type");
            cart.channel = string(body, "order_channel");
            return base(cartResult(cart));
        }
    }

    private Response addOlderItems(Request request, Accounts.Account account) {
        JsonObject body = request.json().getAsJsonObject();
        synchronized (this) {
            OlderCart cart = olderCart(request, account);
            if (cart == null) return error(404, "注文が見つかりません");
            for (JsonElement element : body.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                OrderMenus.Menu menu = server.orderMenus.find(item.get("item_id").getAsInt());
                if (menu == null) return error(404, "商品が見つかりません");
                List<Integer> values = new ArrayList<>(List.of(menu.id, item.get("quantity").getAsInt()));
                if (item.has("item_option_ids")) {
                    for (JsonElement option : item.getAsJsonArray("item_option_ids")) values.add(option.getAsInt());
                }
                cart.items.put(++lineIds, values.stream().mapToInt(Integer::intValue).toArray());
            }
            return base(cartResult(cart));
        }
    }

    private Response deleteOlderItems(Request request, Accounts.Account account) {
        JsonObject body = request.json().getAsJsonObject();
        synchronized (this) {
            OlderCart cart = olderCart(request, account);
            if (cart == null) return error(404, "注文が見つかりません");
            for (JsonElement id : body.getAsJsonArray("order_item_ids")) {
                if (cart.items.remove(id.getAsInt()) == null) return error(404, "商品が見つかりません");
            }
            return base(cartResult(cart));
        }
    }

    private Response finishOrCancelOlder(Request request, Accounts.Account account) {
        JsonObject body = request.json().getAsJsonObject();
        String operation = string(body, "operation");
        synchronized (this) {
            OlderCart cart = olderCart(request, account);
            if (cart == null) return error(404, "注文が見つかりません");
            if (!cart.status.equals("selecting")) return error(422, "この注文は終了しています");
            if ("cancel".equals(operation)) {
                cart.status = "canceled";
                return ok(Map.of());
            }
            if (!"finish".equals(operation)) return error(422, "operation is wrong");
            if (cart.items.isEmpty()) return error(422, "カートに商品がありません");
            String paymentType = "mobile".equals(cart.channel) ? "prepaid" : "in_store";
            if (paymentType.equals("prepaid")) {
                Cards.Card card = server.cards.main(account);
                if (card == null) return error(422, "メインカードが登録されていません");
                if (!server.cards.debit(card, (Integer) cartResult(cart).get("total_with_tax"), cart.store.name)) {
                    return error(422, "カードの残高が不足しています");
                }
            }
            cart.status = "finished";
            return base(obj("order_id", cart.id, "order_code", String.format("%04d", ++numbers),
                    "order_type", "to-go".equals(cart.pickupType) ? "take_out" : "eat_in", "payment_type", paymentType));
        }
    }

    private OlderCart olderCart(Request request, Accounts.Account account) {
        OlderCart cart;
        try {
            cart = olderCarts.get(Integer.parseInt(request.param("orderId")));
        } catch (NumberFormatException e) {
            return null;
        }
        return cart != null && cart.customerId.equals(account.customerId) ? cart : null;
    }

    private Map<String, Object> cartResult(OlderCart cart) {
        String orderType = "to-go".equals(cart.pickupType) ? "take_out" : "eat_in";
        int total = 0;
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map.Entry<Integer, int[]> entry : cart.items.entrySet()) {
            int[] values = entry.getValue();
            OrderMenus.Menu menu = server.orderMenus.find(values[0]);
            int price = menu.price;
            List<String> names = new ArrayList<>();
            for (int i = 2; i < values.length; i++) {
                for (OrderMenus.Option option : menu.options) {
                    OrderMenus.Choice choice = option.choice(values[i]);
                    if (choice != null) {
                        price += choice.price;
                        names.add(choice.name);
                    }
                }
            }
            total += price * values[1];
            lines.add(obj("name", menu.name, "sub_name", String.join(" ", names), "id", entry.getKey(),
                    "url", server.host() + "/images/menus/" + menu.id + ".png", "price", price * values[1]));
        }
        int tax = OrderMenus.tax(total, orderType);
        return obj("tax1", tax, "tax1_rate", "eat_in".equals(orderType) ? 10 : 8, "total", total,
                "total_with_tax", total + tax, "total_adjusted", total + tax, "cart", lines);
    }

    // --- answers -----------------------------------------------------------------------------

    private static Line line(Order order, int id) {
        for (Line line : order.lines) if (line.id == id) return line;
        return null;
    }

    private synchronized List<Map<String, Object>> ofAccount(Accounts.Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order order : of(account)) list.add(json(order, account));
        return list;
    }

    private Map<String, Object> json(Order order, Accounts.Account account) {
        List<Map<String, Object>> menus = new ArrayList<>();
        int tax = 0, count = 0;
        for (Line line : order.lines) {
            int unitTax = OrderMenus.tax(line.unitPrice(), order.orderType);
            List<Map<String, Object>> options = new ArrayList<>();
            for (Map.Entry<OrderMenus.Option, OrderMenus.Choice> chosen : line.choices.entrySet()) {
                OrderMenus.Choice choice = chosen.getValue();
                options.add(obj("order_menu_id", line.id, "parent_id", line.id, "menu_option_id", chosen.getKey().id,
                        "menu_option_menu_id", choice.id, "name", choice.name, "is_main_option", chosen.getKey().main(),
                        "price", choice.price, "quantity", line.quantity,
                        "tax", OrderMenus.tax(choice.price, order.orderType) * line.quantity));
            }
            menus.add(obj("order_menu_id", line.id, "menu_id", line.menu.id, "name", line.menu.name,
                    "image", server.host() + "/images/menus/" + line.menu.id + ".png", "price", line.unitPrice(), "quantity", line.quantity,
                    "tax", unitTax * line.quantity, "unit_tax", unitTax, "unit_amount", line.unitPrice() + unitTax,
                    "menu_amount", (line.unitPrice() + unitTax) * line.quantity, "option_menus", options,
                    "is_accessory", line.menu.accessory));
            tax += unitTax * line.quantity;
            count += line.quantity;
        }
        List<Map<String, Object>> coupons = new ArrayList<>();
        order.coupons.forEach((id, coupon) -> coupons.add(obj("order_coupon_id", id, "coupon_id", coupon.couponId(),
                "coupon_name", coupon.name, "coupons_customer_id", String.valueOf(coupon.customerCouponId()))));
        List<Map<String, Object>> offered = new ArrayList<>();
        if (order.status.equals("selecting")) {
            for (Coupons.Coupon coupon : server.coupons.usable(account, true)) offered.add(Coupons.customerCoupon(coupon));
        }
        Linkages.Points points = server.linkages.pointsOf(account);
        int amount = order.amount();
        double rate = "eat_in".equals(order.orderType) ? 10.0 : 8.0;
        return obj("order_id", order.id, "customer_id", Integer.parseInt(order.customerId), "app_store_id", order.store.id,
                "app_store_code", order.store.code(), "app_store_name", order.store.name,
                "app_store_address1", "東京都", "app_store_address2", "千代田区", "app_store_address3", "丸の内" + order.store.id,
                "app_store_latitude", order.store.lat, "app_store_longitude", order.store.lon,
                "app_store_waiting_time", order.store.waitingTime, "order_type", order.orderType,
                "payment_type", "prepaid", "number", order.number, "status", order.status,
                "payment_status", order.paidFrom == null ? "unpaid" : order.status.equals("canceled") ? "refunded" : "paid",
                "started_at", order.startedAt == null ? null : BackendServer.SLASH_TIME.format(order.startedAt),
                "discount", -order.discount(), "tax", tax, "price", amount - tax, "amount", amount, "menu_count", count,
                "is_web_order", false, "used_point", order.usedPoint, "service_id", order.serviceId,
                "order_code", order.number == null ? "" : "M" + order.number,
                "available_points", points == null || !points.usable ? 0 : points.available,
                "tax_details", List.of(obj("rate", rate, "tax", tax, "price", amount - tax)),
                "menus", menus, "coupons", coupons, "customer_coupons", offered, "is_one_more_order", false);
    }
}
