package backend;

import http.StubServer.Request;
import http.StubServer.Response;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;

/**
 * Plain stand-ins for the web pages the app opens in its web view:
 * <ul>
 * <li>the member login (GET /auth?client_id&redirect_uri&response_type=code&state): the test member ({@link #member})
 * signs in at once and the page redirects to the redirect_uri with a code and the state; the callback
 * (GET /tly/customer/auth_callback?code&state) signs that member in on the account whose API token the web view
 * sends (header "token", or the session cookie it set before); without one it answers the "認証に失敗しました"
 * page with 401, on which the app reloads with the token;</li>
 * <li>the prepaid-card charge pages (GET /toppan/charges/new and /amazon_pay/charges/new ?number&pin&charge_amount
 * &pay_method) and the credit-card page (GET /toppan/credit_cards/new?number&pin): each opens a payment that stays
 * unpaid until a test's own call {@link #markPaid} pays it; then the charge is on the card's balance (or the card
 * has its credit card); GET /payments/{id} shows a payment's state;</li>
 * <li>the contact pages (GET /app/contact/new, /tly/contact/new);</li>
 * <li>the images the API's image_url paths name (GET /images/{kind}/{file}): each a plain 2:1 PNG of one colour,
 * the colour taken from its path, so different images tell apart.</li>
 * </ul>
 */
public final class WebPages {

    public static final Set<String> PAY_METHODS = Set.of("credit3d2", "paypay", "rakutenv2", "amazonpay");

    /** A payment (a charge, or a credit card's registration) opened by a page. */
    public static final class Payment {
        public final String id;
        public final Cards.Card card;
        /** The amount charged, or 0 for a credit card's registration. */
        public final int amount;
        public final String method;
        volatile boolean paid;

        Payment(String id, Cards.Card card, int amount, String method) {
            this.id = id;
            this.card = card;
            this.amount = amount;
            this.method = method;
        }

        public boolean paid() {
            return paid;
        }
    }

    private final BackendServer server;
    /** The member who signs in on the login page. */
    public volatile String member;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Accounts.Account> sessions = new HashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();

    WebPages(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.http.route("GET", "/auth", this::login);
        server.http.route("GET", "/tly/customer/auth_callback", this::callback);
        server.http.route("GET", "/toppan/charges/new", this::charge);
        server.http.route("GET", "/amazon_pay/charges/new", this::charge);
        server.http.route("GET", "/toppan/credit_cards/new", this::creditCard);
        server.http.route("GET", "/payments/{id}", request -> {
            Payment payment = payment(request.param("id"));
            return payment == null ? page(404, "決済が見つかりません") : page(200, payment.paid ? "決済完了" : "未決済");
        });
        server.http.route("GET", "/app/contact/new", this::contact);
        server.http.route("GET", "/tly/contact/new", this::contact);
        server.http.route("GET", "/images/{kind}/{file}", this::image);
    }

    private Response image(Request request) throws IOException {
        BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(request.path.hashCode() & 0x7f7f7f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Response(200, "image/png", png.toByteArray());
    }

    synchronized void reset() {
        member = "member-1";
        codes.clear();
        sessions.clear();
        payments.clear();
    }

    /** The payments opened so far, oldest first. */
    public synchronized List<Payment> payments() {
        return new ArrayList<>(payments.values());
    }

    /** Pays the payment (as the customer finishing it on the payment service would): the card reflects it. */
    public void markPaid(String id) {
        Payment payment = payment(id);
        if (payment == null) throw new IllegalArgumentException("no payment " + id);
        synchronized (payment) {
            if (payment.paid) return;
            payment.paid = true;
        }
        if (payment.amount > 0) {
            server.cards.credit(payment.card, payment.amount, "チャージ");
        } else {
            payment.card.creditCard = true;
        }
    }

    private synchronized Payment payment(String id) {
        return payments.get(id);
    }

    // --- login -------------------------------------------------------------------------------

    private Response login(Request request) {
        String redirectUri = request.param("redirect_uri");
        String clientId = request.param("client_id");
        if (redirectUri == null || clientId == null || clientId.isEmpty() || !"code".equals(request.param("response_type"))) {
            return page(400, "client_id, redirect_uri and response_type=code are required");
        }
        String code = "code-" + UUID.randomUUID();
        synchronized (this) {
            codes.put(code, member);
        }
        String state = request.param("state");
        return Response.redirect(redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + encode(code)
                + (state == null ? "" : "&state=" + encode(state)));
    }

    private Response callback(Request request) {
        Accounts.Account account = account(request);
        if (account == null) return page(401, "大変申し訳ございません。認証に失敗しました。");
        String member;
        synchronized (this) {
            member = codes.remove(request.param("code"));
        }
        if (member == null) return page(400, "ログインの有効期限が切れました");
        account.signIn(member);
        String session = "s-" + UUID.randomUUID();
        synchronized (this) {
            sessions.put(session, account);
        }
        Response response = page(200, "ログインしました");
        response.headers.put("Set-Cookie", "app_session=" + session + "; Path=/");
        return response;
    }

    /** The account of the web view's token header, or of its session cookie. */
    private Accounts.Account account(Request request) {
        String token = request.header("token");
        if (token != null && !token.isEmpty()) return server.accounts.byToken(token);
        String cookie = request.header("Cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";\\s*")) {
            if (part.startsWith("app_session=")) {
                synchronized (this) {
                    return sessions.get(part.substring("app_session=".length()));
                }
            }
        }
        return null;
    }

    // --- payments ------------------------------------------------------------------------------

    private Response charge(Request request) {
        Cards.Card card = server.cards.byNumber(request.param("number"), request.param("pin"));
        if (card == null) return page(422, "カード番号またはPINが正しくありません");
        int amount;
        try {
            amount = Integer.parseInt(request.param("charge_amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!Cards.CHARGE_AMOUNTS.contains(amount)) return page(422, "チャージ金額が正しくありません");
        String method = request.path.startsWith("/amazon_pay/") ? "amazonpay" : request.param("pay_method");
        if (!PAY_METHODS.contains(method)) return page(422, "お支払い方法が正しくありません");
        return open(new Payment("pay-" + UUID.randomUUID(), card, amount, method));
    }

    private Response creditCard(Request request) {
        Cards.Card card = server.cards.byNumber(request.param("number"), request.param("pin"));
        if (card == null) return page(422, "カード番号またはPINが正しくありません");
        return open(new Payment("cc-" + UUID.randomUUID(), card, 0, "credit_card"));
    }

    private Response open(Payment payment) {
        synchronized (this) {
            payments.put(payment.id, payment);
        }
        return page(200, "未決済 <a id=\"payment\" href=\"/payments/" + payment.id + "\">" + payment.id + "</a>");
    }

    private Response contact(Request request) {
        Accounts.Account account = account(request);
        return page(200, "お問い合わせ" + (account == null ? "" : " (" + account.displayId + ")"));
    }

    private static Response page(int status, String body) {
        return Response.text(status, "text/html; charset=utf-8", "<html><body>" + body + "</body></html>");
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
