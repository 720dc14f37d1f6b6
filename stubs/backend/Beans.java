package backend;

import http.StubServer.Request;
import http.StubServer.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.error;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Stands in for the beans club (loyalty points): GET account/rewards (points, level progress, ranking among the
 * accounts), GET account/rewards/exchange_items and POST .../{id}/exchange (costs points, gives the item as a
 * coupon), GET account/lottery, GET account/lottery_item (a spin uses a chance and adds the prize's points),
 * GET account/lottery/prizes, GET account/rewards/history (paged by page and limit, newest first).
 */
public final class Beans {

    /** Points needed for one achievement (one "pot"). */
    public static final int ACHIEVEMENT_POINTS = 500;

    /** An item points can be exchanged for. */
    public static final class Item {
        public final int id;
        public final String name;
        public final int cost;
        public final long expiredAt;
        public final int couponDiscount;

        public Item(int id, String name, int cost, long expiredAt, int couponDiscount) {
            this.id = id;
            this.name = name;
            this.cost = cost;
            this.expiredAt = expiredAt;
            this.couponDiscount = couponDiscount;
        }
    }

    /** A lottery prize. */
    public static final class Prize {
        public final int id;
        public final String name;
        public final int points;

        public Prize(int id, String name, int points) {
            this.id = id;
            this.name = name;
            this.points = points;
        }
    }

    /** One account's points. */
    static final class Wallet {
        int points;
        int totalPoints;
        int lotteryChances;
        int nextPrize;
        final List<Map<String, Object>> history = new ArrayList<>();
    }

    private final BackendServer server;
    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final List<Prize> prizes = new ArrayList<>();
    private int historyIds;

    Beans(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.api("GET", "account/rewards", (request, account) -> ok(rewards(account)));
        server.api("GET", "account/rewards/exchange_items", this::exchangeItems);
        server.api("POST", "account/rewards/exchange_items/{exchange_item_id}/exchange", this::exchange);
        server.api("GET", "account/lottery", this::lotteryState);
        server.api("GET", "account/lottery_item", this::spin);
        server.api("GET", "account/lottery/prizes", (request, account) -> ok(obj("prizes", prizeList())));
        server.api("GET", "account/rewards/history", this::history);
    }

    synchronized void reset() {
        wallets.clear();
        items.clear();
        prizes.clear();
        historyIds = 0;
    }

    // --- seeding ---------------------------------------------------------------------------------

    /** Adds points to the account (as a purchase does), with a history entry. */
    public synchronized void grant(Accounts.Account account, int points, String note) {
        Wallet wallet = wallet(account);
        wallet.points += points;
        wallet.totalPoints += points;
        record(wallet, points, note, "grant");
    }

    /** The account's points now. */
    public synchronized int points(Accounts.Account account) {
        return wallet(account).points;
    }

    /** Gives the account lottery chances. */
    public synchronized void lotteryChances(Accounts.Account account, int chances) {
        wallet(account).lotteryChances = chances;
    }

    public synchronized void item(Item item) {
        items.put(item.id, item);
    }

    /** A prize; spins draw the prizes in turn, in the order added. */
    public synchronized void prize(Prize prize) {
        prizes.add(prize);
    }

    // --- routes ------------------------------------------------------------------------------

    private synchronized Map<String, Object> rewards(Accounts.Account account) {
        Wallet wallet = wallet(account);
        int ranking = 1;
        for (Wallet other : wallets.values()) {
            if (other.totalPoints > wallet.totalPoints) ranking++;
        }
        Map<String, Object> body = obj("points", wallet.points, "total_points", wallet.totalPoints,
                "available_points", wallet.points,
                "achieved_number", wallet.totalPoints / ACHIEVEMENT_POINTS,
                "exchangeable_number", wallet.points / ACHIEVEMENT_POINTS,
                "until_next_achievement", ACHIEVEMENT_POINTS - wallet.totalPoints % ACHIEVEMENT_POINTS,
                "achievement_points", ACHIEVEMENT_POINTS);
        body.put("ranking", obj("store_ranking", ranking, "total_points_ranking", ranking, "monthly_ranking", ranking,
                "annual_ranking", ranking, "growth_ranking", ranking));
        return body;
    }

    private synchronized Response exchangeItems(Request request, Accounts.Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Item item : items.values()) list.add(json(item, wallet(account)));
        return ok(obj("exchange_items", list));
    }

    private Response exchange(Request request, Accounts.Account account) {
        Item item;
        synchronized (this) {
            item = items.get(Integer.valueOf(request.param("exchange_item_id")));
            if (item == null) return error(404, "交換アイテムが見つかりません");
            Wallet wallet = wallet(account);
            if (item.expiredAt <= server.nowSeconds()) return error(422, "交換期間が終了しました");
            if (wallet.points < item.cost) return error(422, "ポイントが不足しています");
            wallet.points -= item.cost;
            record(wallet, -item.cost, item.name, "exchange");
        }
        server.coupons.give(account, new Coupons.Coupon(item.name, "every", item.couponDiscount, item.expiredAt));
        synchronized (this) {
            return ok(obj("exchange_item", json(item, wallet(account))));
        }
    }

    private synchronized Response lotteryState(Request request, Accounts.Account account) {
        boolean available = wallet(account).lotteryChances > 0 && !prizes.isEmpty();
        return ok(obj("lottery_available", available, "message", available ? "ルーレットに挑戦できます" : "本日の挑戦回数が終了しました"));
    }

    private synchronized Response spin(Request request, Accounts.Account account) {
        Wallet wallet = wallet(account);
        if (wallet.lotteryChances <= 0 || prizes.isEmpty()) return error(422, "本日の挑戦回数が終了しました");
        wallet.lotteryChances--;
        Prize prize = prizes.get(wallet.nextPrize++ % prizes.size());
        wallet.points += prize.points;
        wallet.totalPoints += prize.points;
        record(wallet, prize.points, prize.name, "lottery");
        Map<String, Object> body = json(prize);
        body.put("message", prize.points > 0 ? prize.points + "ポイント獲得しました" : "残念でした");
        return ok(body);
    }

    private synchronized Response history(Request request, Accounts.Account account) {
        int page = Math.max(1, Integer.parseInt(request.param("page")));
        int limit = Math.max(1, Integer.parseInt(request.param("limit")));
        Wallet wallet = wallet(account);
        List<Map<String, Object>> newestFirst = new ArrayList<>(wallet.history);
        java.util.Collections.reverse(newestFirst);
        int count = newestFirst.size();
        int pages = (count + limit - 1) / limit;
        int from = Math.min(count, (page - 1) * limit);
        Map<String, Object> body = rewards(account);
        body.remove("ranking");
        body.put("history", newestFirst.subList(from, Math.min(count, from + limit)));
        body.put("pagination", obj("current", page, "previous", page > 1 ? page - 1 : 0,
                "next", page < pages ? page + 1 : 0, "limit_value", limit, "pages", pages, "count", count));
        return ok(body);
    }

    // --- state -------------------------------------------------------------------------------

    private Wallet wallet(Accounts.Account account) {
        return wallets.computeIfAbsent(account.customerId, id -> new Wallet());
    }

    private void record(Wallet wallet, int amount, String note, String type) {
        long now = server.nowSeconds();
        wallet.history.add(obj("id", ++historyIds, "amount", amount, "note", note, "action_type", type,
                "remarks", "", "created_at", now, "updated_at", now));
    }

    private List<Map<String, Object>> prizeList() {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (this) {
            for (Prize prize : prizes) list.add(json(prize));
        }
        return list;
    }

    private Map<String, Object> json(Prize prize) {
        long now = server.nowSeconds();
        return obj("id", prize.id, "name", prize.name, "description", prize.name, "image_url", server.host() + "/images/prizes/" + prize.id + ".png",
                "next_to", "", "points", prize.points, "sort_order", prizes.indexOf(prize) + 1,
                "expired_at", now + 86400, "created_at", now, "updated_at", now, "message", "");
    }

    private Map<String, Object> json(Item item, Wallet wallet) {
        long now = server.nowSeconds();
        return obj("id", item.id, "name", item.name, "image_url", server.host() + "/images/exchange_items/" + item.id + ".png",
                "cost", item.cost, "expired_at", item.expiredAt, "description", item.name,
                "exchangeable", wallet.points >= item.cost && item.expiredAt > now,
                "created_at", now, "updated_at", now);
    }
}
