package backend;

import com.google.gson.JsonObject;
import http.StubServer.Request;
import http.StubServer.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Accounts.string;
import static backend.BackendServer.base;
import static backend.BackendServer.error;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Stands in for the prepaid cards (toppan/prepaid_cards...): list, issue a digital card, register a plastic card by
 * number and PIN, read one (balance), usage history (position and count), release, choose the main card, charge,
 * auto charge (show: 404 when none; set: needs a credit card registered on the credit-card page; release); POST qr
 * (the in-store QR campaigns); and the older point card (GET/POST prepaid_cards, GET point_balance/history). Card
 * calls need the member signed in (403 otherwise); a wrong number or PIN answers 422. Balances change with charges
 * ({@link WebPages}' payments), orders paid from the main card ({@link Orders}) and auto charge, which tops a card up
 * by its amount when a payment leaves it below the execution amount.
 */
public final class Cards {

    public static final Set<Integer> CHARGE_AMOUNTS = Set.of(1000, 2000, 3000, 5000, 10000);

    /** A prepaid card. */
    public static final class Card {
        public final String number;
        public final String pin;
        volatile int id;
        volatile int balance;
        volatile boolean main;
        volatile Integer autoChargeAmount;
        volatile Integer autoChargeExecutionAmount;
        volatile boolean creditCard;
        volatile long updatedAt;
        /** False for a card registered without its PIN (e.g. from the store): the app asks the member for it. */
        volatile boolean pinGiven = true;
        final List<Map<String, Object>> history = new ArrayList<>();

        public Card(String number, String pin, int balance) {
            this.number = number;
            this.pin = pin;
            this.balance = balance;
        }

        public int id() {
            return id;
        }

        public int balance() {
            return balance;
        }

        public boolean isMain() {
            return main;
        }

        public boolean hasCreditCard() {
            return creditCard;
        }

        public Integer autoChargeAmount() {
            return autoChargeAmount;
        }

        public Integer autoChargeExecutionAmount() {
            return autoChargeExecutionAmount;
        }
    }

    /** An in-store QR campaign: what scanning its code shows. */
    public static final class QrCampaign {
        public final String code;
        public final String text;
        public final String buttonText;
        public final String actionId;
        public final String actionUrl;

        public QrCampaign(String code, String text, String buttonText, String actionId, String actionUrl) {
            this.code = code;
            this.text = text;
            this.buttonText = buttonText;
            this.actionId = actionId;
            this.actionUrl = actionUrl;
        }
    }

    private final BackendServer server;
    /** Every card known (plastic cards not yet registered too), by number. */
    private final Map<String, Card> cards = new LinkedHashMap<>();
    /** The cards each account registered, by customer id. */
    private final Map<String, List<Card>> byAccount = new HashMap<>();
    private final Map<String, QrCampaign> campaigns = new HashMap<>();
    private int ids;

    Cards(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.member("GET", "toppan/prepaid_cards", (request, account) -> ok(list(account)));
        server.member("POST", "toppan/prepaid_cards/new", this::issue);
        server.member("POST", "toppan/prepaid_cards", this::registerCard);
        server.member("PATCH", "toppan/prepaid_cards/main", this::setMain);
        server.member("POST", "toppan/prepaid_cards/{id}", (request, account) -> withCard(request, account, card -> {
            card.updatedAt = server.nowSeconds();
            return ok(json(card));
        }));
        server.member("POST", "toppan/prepaid_cards/{id}/usage_history", this::usageHistory);
        server.member("DELETE", "toppan/prepaid_cards/{id}", this::release);
        server.member("POST", "toppan/prepaid_cards/{id}/charge", this::charge);
        server.member("POST", "toppan/prepaid_cards/{id}/auto_charge/show", (request, account) -> withCard(request, account,
                card -> card.autoChargeAmount == null
                        ? error(404, "オートチャージは設定されていません")
                        : ok(obj("charge_amount", card.autoChargeAmount, "charge_execution_amount", card.autoChargeExecutionAmount))));
        server.member("POST", "toppan/prepaid_cards/{id}/auto_charge", this::setAutoCharge);
        server.member("DELETE", "toppan/prepaid_cards/{id}/auto_charge", (request, account) -> withCard(request, account, card -> {
            card.autoChargeAmount = null;
            card.autoChargeExecutionAmount = null;
            return ok(json(card));
        }));
        server.api("POST", "qr", this::qr);
        server.api("GET", "prepaid_cards", (request, account) -> pointBalance(request.param("number"), request.param("pin")));
        server.api("POST", "prepaid_cards", (request, account) -> {
            JsonObject body = request.json().getAsJsonObject();
            return pointBalance(string(body, "number"), string(body, "pin"));
        });
        server.api("GET", "point_balance/history", this::pointHistory);
    }

    synchronized void reset() {
        cards.clear();
        byAccount.clear();
        campaigns.clear();
        ids = 0;
    }

    // --- seeding and reading -------------------------------------------------------------------

    /** A plastic card that exists (e.g. bought in a store) and can be registered with its number and PIN. */
    public synchronized Card plastic(String number, String pin, int balance) {
        Card card = new Card(number, pin, balance);
        cards.put(number, card);
        return card;
    }

    /** Registers a card to the account, as POST toppan/prepaid_cards does; the first becomes the main card. */
    public synchronized Card give(Accounts.Account account, Card card) {
        cards.put(card.number, card);
        List<Card> own = byAccount.computeIfAbsent(account.customerId, id -> new ArrayList<>());
        card.id = ++ids;
        card.main = own.isEmpty();
        card.updatedAt = server.nowSeconds();
        own.add(card);
        return card;
    }

    /** Registers the card to the account without its PIN: the member's card list shows it without one. */
    public synchronized Card giveWithoutPin(Accounts.Account account, Card card) {
        give(account, card).pinGiven = false;
        return card;
    }

    public synchronized List<Card> of(Accounts.Account account) {
        return new ArrayList<>(byAccount.getOrDefault(account.customerId, List.of()));
    }

    /** The account's main card, or null. */
    public synchronized Card main(Accounts.Account account) {
        for (Card card : byAccount.getOrDefault(account.customerId, List.of())) {
            if (card.main) return card;
        }
        return null;
    }

    /** A card by number and PIN, registered or not, or null. */
    synchronized Card byNumber(String number, String pin) {
        Card card = cards.get(number);
        return card != null && card.pin != null && card.pin.equals(pin) ? card : null;
    }

    public synchronized void campaign(QrCampaign campaign) {
        campaigns.put(campaign.code, campaign);
    }

    // --- money --------------------------------------------------------------------------------

    /** Adds money to the card (a charge), with a history entry: a use_point of zero or less is an addition. */
    synchronized void credit(Card card, int amount, String shop) {
        card.balance += amount;
        card.updatedAt = server.nowSeconds();
        card.history.add(obj("trade_date", server.nowSeconds(), "shop_name", shop, "use_point", -amount));
    }

    /**
     * Takes money from the card (a payment), its history entry's positive use_point a deduction; false when the
     * balance is short. Auto charge tops it up after.
     */
    public synchronized boolean debit(Card card, int amount, String shop) {
        if (card.balance < amount) return false;
        card.balance -= amount;
        card.updatedAt = server.nowSeconds();
        card.history.add(obj("trade_date", server.nowSeconds(), "shop_name", shop, "use_point", amount));
        if (card.autoChargeAmount != null && card.creditCard && card.balance < card.autoChargeExecutionAmount) {
            credit(card, card.autoChargeAmount, "オートチャージ");
        }
        return true;
    }

    // --- routes -------------------------------------------------------------------------------

    private interface CardAction {
        Response apply(Card card) throws Exception;
    }

    /** Runs the action on the account's card {id} when the body's number and PIN are its own. */
    private Response withCard(Request request, Accounts.Account account, CardAction action) throws Exception {
        JsonObject body = request.body.length == 0 ? new JsonObject() : request.json().getAsJsonObject();
        synchronized (this) {
            Card card = null;
            for (Card own : byAccount.getOrDefault(account.customerId, List.of())) {
                if (String.valueOf(own.id).equals(request.param("id"))) card = own;
            }
            if (card == null) return error(404, "カードが見つかりません");
            if (!card.number.equals(string(body, "number")) || card.pin == null || !card.pin.equals(string(body, "pin"))) {
                return error(422, "カード番号またはPINが正しくありません");
            }
            return action.apply(card);
        }
    }

    private synchronized List<Map<String, Object>> list(Accounts.Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card card : byAccount.getOrDefault(account.customerId, List.of())) list.add(json(card));
        return list;
    }

    private synchronized Response issue(Request request, Accounts.Account account) {
        String number;
        do {
            number = String.format("6%015d", cards.size() + 1 + ids * 7919L);
        } while (cards.containsKey(number));
        String pin = String.format("%04d", Long.parseLong(number.substring(8)) % 10000);
        return ok(json(give(account, new Card(number, pin, 0))));
    }

    private synchronized Response registerCard(Request request, Accounts.Account account) {
        JsonObject body = request.json().getAsJsonObject();
        String number = string(body, "number");
        if (number == null || !number.matches("\\d{16}")) return error(422, "カード番号は16桁で入力してください");
        Card card = byNumber(number, string(body, "pin"));
        if (card == null) return error(422, "カード番号またはPINが正しくありません");
        if (!card.pinGiven && of(account).contains(card)) {
            card.pinGiven = true; // the member gave the PIN of a card registered without one
            return ok(json(card));
        }
        for (List<Card> own : byAccount.values()) {
            if (own.contains(card)) return error(422, "このカードは登録済みです");
        }
        return ok(json(give(account, card)));
    }

    private synchronized Response setMain(Request request, Accounts.Account account) throws Exception {
        JsonObject body = request.json().getAsJsonObject();
        request.pathParams.put("id", String.valueOf(body.get("id").getAsInt()));
        return withCard(request, account, card -> {
            for (Card own : byAccount.get(account.customerId)) own.main = own == card;
            return ok(json(card));
        });
    }

    private Response usageHistory(Request request, Accounts.Account account) throws Exception {
        JsonObject body = request.json().getAsJsonObject();
        int position = Integer.parseInt(string(body, "position"));
        int count = Integer.parseInt(string(body, "count"));
        return withCard(request, account, card -> {
            List<Map<String, Object>> newestFirst = new ArrayList<>(card.history);
            Collections.reverse(newestFirst);
            int from = Math.min(newestFirst.size(), Math.max(0, position - 1)); // the app's first position is 1
            return ok(newestFirst.subList(from, Math.min(newestFirst.size(), from + Math.max(0, count))));
        });
    }

    private Response release(Request request, Accounts.Account account) throws Exception {
        return withCard(request, account, card -> {
            List<Card> own = byAccount.get(account.customerId);
            own.remove(card);
            if (card.main && !own.isEmpty()) own.get(0).main = true;
            card.main = false;
            return base(null);
        });
    }

    private Response charge(Request request, Accounts.Account account) throws Exception {
        int amount = request.json().getAsJsonObject().get("charge").getAsInt();
        Card card = null;
        synchronized (this) {
            for (Card own : byAccount.getOrDefault(account.customerId, List.of())) {
                if (String.valueOf(own.id).equals(request.param("id"))) card = own;
            }
            if (card == null) return error(404, "カードが見つかりません");
            if (!CHARGE_AMOUNTS.contains(amount)) return error(422, "チャージ金額が正しくありません");
            if (!card.creditCard) return error(422, "クレジットカードが登録されていません");
            credit(card, amount, "チャージ");
            return ok(json(card));
        }
    }

    private Response setAutoCharge(Request request, Accounts.Account account) throws Exception {
        JsonObject body = request.json().getAsJsonObject();
        int amount = body.get("charge_amount").getAsInt();
        int execution = body.get("charge_execution_amount").getAsInt();
        return withCard(request, account, card -> {
            if (!card.creditCard) return error(422, "クレジットカードが登録されていません");
            if (!CHARGE_AMOUNTS.contains(amount) || execution <= 0) return error(422, "オートチャージの金額が正しくありません");
            card.autoChargeAmount = amount;
            card.autoChargeExecutionAmount = execution;
            return base(null);
        });
    }

    private Response qr(Request request, Accounts.Account account) {
        String code = string(request.json().getAsJsonObject(), "qr_code");
        QrCampaign campaign;
        synchronized (this) {
            campaign = code == null ? null : campaigns.get(code);
        }
        if (campaign == null) return error(404, "このQRコードは対象外です");
        return ok(obj("image_url", server.host() + "/images/qr/" + campaign.code + ".png", "response_text", campaign.text,
                "button_text", campaign.buttonText, "action_id", campaign.actionId, "action_url", campaign.actionUrl));
    }

    private synchronized Response pointBalance(String number, String pin) {
        Card card = byNumber(number, pin);
        if (card == null) return error(422, "カード番号またはPINが正しくありません");
        return ok(obj("balance", String.valueOf(card.balance), "updated_at", card.updatedAt));
    }

    private synchronized Response pointHistory(Request request, Accounts.Account account) {
        int page = Math.max(1, Integer.parseInt(request.param("p")));
        List<Map<String, Object>> points = new ArrayList<>();
        for (Card card : byAccount.getOrDefault(account.customerId, List.of())) {
            for (Map<String, Object> entry : card.history) {
                int used = (Integer) entry.get("use_point");
                points.add(obj("date_time", entry.get("trade_date"), "used_name", used > 0 ? "利用" : "チャージ",
                        "store_name", entry.get("shop_name"), "grant", Math.max(0, -used), "used", Math.max(0, used)));
            }
        }
        int size = 20;
        int from = Math.min(points.size(), (page - 1) * size);
        List<Map<String, Object>> slice = points.subList(from, Math.min(points.size(), from + size));
        long now = server.nowSeconds();
        return ok(obj("result_code", "0", "result_message", "", "mainte_start_time", 0, "mainte_end_time", 0,
                "response_data", obj("last_updated", now, "detail_total_count", points.size(), "detail_count", slice.size(),
                        "page_total", (points.size() + size - 1) / size, "point_list", slice)));
    }

    private Map<String, Object> json(Card card) {
        return obj("id", card.id, "number", card.number, "pin", card.pinGiven ? card.pin : null, "image_url", server.host() + "/images/cards/default.png",
                "balance", card.balance, "is_main", card.main, "expired_at", card.updatedAt + 5L * 365 * 86400,
                "updated_at", card.updatedAt, "current_date", BackendServer.SLASH_TIME.format(server.now()));
    }
}
