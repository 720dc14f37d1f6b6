package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import http.StubServer.Request;
import http.StubServer.Response;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static backend.BackendServer.error;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.base;

/**
 * Stands in for the backend's accounts: GET account (a device's account by uuid, created on first call, checked by
 * auth_token = md5(uuid + salt); it answers the account's API token, a new one once the old was expired), PUT account
 * (profile), POST account/device_token, the member session (GET tly/external_member/verify, POST
 * tly/external_member/sign_out; the member signs in on {@link WebPages}' login page) and the older email sign-up
 * and password reset (POST auth/signup, auth/reset).
 */
public final class Accounts {

    /** The salt of the app's auth_token (the app's own placeholder). */
    public static final String AUTH_SALT = "YOUR_AUTH_SALT";

    /** One device's account. */
    public static final class Account {
        public final String uuid;
        public final String customerId;
        public final String displayId;
        volatile String token;
        public volatile String adUid;
        public volatile String pointCard = "";
        /** "male", "female", "not_selected" or "unanswered". */
        public volatile String gender = "unanswered";
        /** "yyyy-MM-dd". */
        public volatile String birthday = "2000-01-01";
        public volatile String postalCode = "";
        public final List<String> favoriteStores = new ArrayList<>();
        public final List<String> deviceTokens = new ArrayList<>();
        private volatile String memberId;

        Account(String uuid, int number) {
            this.uuid = uuid;
            customerId = String.valueOf(number);
            displayId = String.format("C%08d", number);
        }

        /** The current API token. */
        public String token() {
            return token;
        }

        /** The member signed in on this account (external member id), or null. */
        public String memberId() {
            return memberId;
        }

        /** Signs the member in (as the login page's callback does) or out (null). */
        public void signIn(String member) {
            memberId = member;
        }
    }

    private final BackendServer server;
    private final Map<String, Account> byUuid = new LinkedHashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    /** Tokens a test expired, with the status they now answer (401, or 403 "expired token"). */
    private final Map<String, Integer> refused = new HashMap<>();
    private final Map<String, String> emailLogins = new HashMap<>();
    private final List<String> resetRequests = new ArrayList<>();

    Accounts(BackendServer server) {
        this.server = server;
    }

    void register() {
        server.open("GET", "account", this::getAccount);
        server.api("PUT", "account", this::updateProfile);
        server.api("POST", "account/device_token", this::deviceToken);
        server.api("GET", "tly/external_member/verify", this::verify);
        server.api("POST", "tly/external_member/sign_out", (request, account) -> {
            account.signIn(null);
            return ok(Map.of());
        });
        server.api("POST", "auth/signup", this::signup);
        server.api("POST", "auth/reset", this::resetPassword);
    }

    synchronized void reset() {
        byUuid.clear();
        byToken.clear();
        refused.clear();
        emailLogins.clear();
        resetRequests.clear();
    }

    // --- seeding and controls -------------------------------------------------------------------

    /** The account of a device uuid, created (with a token) when there is none yet. */
    public synchronized Account account(String uuid) {
        Account account = byUuid.get(uuid);
        if (account == null) {
            account = new Account(uuid, byUuid.size() + 1);
            byUuid.put(uuid, account);
            newToken(account);
        }
        return account;
    }

    /** Every account, in creation order. */
    public synchronized List<Account> all() {
        return new ArrayList<>(byUuid.values());
    }

    /**
     * The token stops working: calls with it answer 401, or with {@code asForbidden} the "expired token" 403;
     * the account's next GET account answers a new token.
     */
    public synchronized void expire(String token, boolean asForbidden) {
        Account account = byToken.remove(token);
        if (account != null || refused.containsKey(token)) refused.put(token, asForbidden ? 403 : 401);
    }

    /** The login ids registered through the older email sign-up. */
    public synchronized Map<String, String> emailLogins() {
        return new LinkedHashMap<>(emailLogins);
    }

    /** The emails a password reset was asked for. */
    public synchronized List<String> resetRequests() {
        return new ArrayList<>(resetRequests);
    }

    synchronized Account byToken(String token) {
        return byToken.get(token);
    }

    synchronized Integer refusal(String token) {
        return refused.get(token);
    }

    private void newToken(Account account) {
        account.token = "tok-" + UUID.randomUUID();
        byToken.put(account.token, account);
    }

    // --- routes -----------------------------------------------------------------------------

    private Response getAccount(Request request) {
        String uuid = request.param("uuid");
        if (uuid == null || !md5(uuid + AUTH_SALT).equals(request.param("auth_token"))) {
            return error(403, "認証に失敗しました");
        }
        Account account;
        synchronized (this) {
            account = account(uuid);
            if (!byToken.containsKey(account.token)) newToken(account);
        }
        account.adUid = request.param("ad_uid");
        return ok(json(account));
    }

    private Response updateProfile(Request request, Account account) {
        JsonObject profile = request.json().getAsJsonObject();
        String uuid = string(profile, "uuid");
        if (!account.uuid.equals(uuid) || !md5(uuid + AUTH_SALT).equals(string(profile, "auth_token"))) {
            return error(403, "認証に失敗しました");
        }
        if (profile.has("postal_code")) account.postalCode = string(profile, "postal_code");
        if (profile.has("birthday")) account.birthday = string(profile, "birthday");
        if (profile.has("gender")) {
            // the app writes the gender as a code: 0 female, 1 male, 2 other, 3 unanswered
            int code = profile.get("gender").getAsInt();
            String[] names = {"female", "male", "not_selected", "unanswered"};
            if (code < 0 || code >= names.length) return error(422, "性別が正しくありません");
            account.gender = names[code];
        }
        return ok(json(account));
    }

    private Response deviceToken(Request request, Account account) {
        String token = string(request.json().getAsJsonObject(), "token");
        if (token == null || token.isEmpty()) return error(422, "token is required");
        synchronized (account.deviceTokens) {
            account.deviceTokens.remove(token);
            account.deviceTokens.add(token);
        }
        return ok(Map.of());
    }

    private Response verify(Request request, Account account) {
        String member = account.memberId();
        if (member == null) return error(403, "ログインしてください");
        String displayId = request.header("app_customer_display_id");
        if (displayId != null && !displayId.equals(account.displayId)) return error(404, "会員が見つかりません");
        return ok(obj("external_member_id", member));
    }

    private Response signup(Request request, Account account) {
        JsonObject body = request.json().getAsJsonObject();
        String login = string(body, "login_id");
        String password = string(body, "password");
        if (login == null || !login.contains("@") || password == null || password.length() < 8) {
            return error(422, "メールアドレスまたはパスワードが正しくありません");
        }
        synchronized (this) {
            if (emailLogins.containsKey(login)) return error(422, "このメールアドレスは登録済みです");
            emailLogins.put(login, password);
        }
        return base(null);
    }

    private Response resetPassword(Request request, Account account) {
        String email = string(request.json().getAsJsonObject(), "email");
        synchronized (this) {
            if (email == null || !emailLogins.containsKey(email)) return error(404, "メールアドレスが登録されていません");
            resetRequests.add(email);
        }
        return base(null);
    }

    private Map<String, Object> json(Account account) {
        List<Map<String, Object>> favorites = new ArrayList<>();
        synchronized (account.favoriteStores) {
            for (String code : account.favoriteStores) favorites.add(obj("code", code));
        }
        return obj("api_token", account.token, "customer_id", account.customerId, "point_card", account.pointCard,
                "gender", account.gender, "birthday", account.birthday, "postal_code", account.postalCode,
                "favorite_stores", favorites, "app_customer_display_id", account.displayId);
    }

    static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
