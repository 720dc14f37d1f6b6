/*
 * Fakes OAuth and engine sign-in, keeping codes, passwords and (through Members) tokens in memory
 * until reset.
 */
package pointpartner;

import http.StubServer;
import http.StubServer.Request;
import http.StubServer.Response;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the point-partner login hosts:
 * <ul>
 * <li>the OAuth sign-in pages (GET /sso/authorize, GET /sso/register): the test member at the
 * browser signs in at once, and the page redirects to the request's redirect_uri with a code and
 * the state, as an authorization server does for AppAuth with PKCE;</li>
 * <li>the token host (POST /sso/token, TokenService of the SDK): the authorization_code grant
 * (client, redirect URI and the PKCE verifier checked against the sign-in request) and the
 * refresh_token grant; the Authorization header must be the client credential the SDK is given
 * (EncodedConstants);</li>
 * <li>the older engine (LoginWebViewActivity, AuthProviderRAE, EngineClient): the web sign-in
 * GET /engine/authorize, POST /engine/token (authorization_code, refresh_token, password),
 * /engine/gtoken, /engine/token_validate and /engine/token_cancel, errors as
 * {error, error_description}.</li>
 * </ul>
 * Tokens are those of {@link Members}.
 */
public final class SignIn {

    /** One authorization code: what the sign-in request asked for. */
    private static final class Grant {
        final String member;
        final String clientId;
        final String redirectUri;
        final String scope;
        final String challenge;
        final String challengeMethod;

        Grant(String member, String clientId, String redirectUri, String scope, String challenge, String challengeMethod) {
            this.member = member;
            this.clientId = clientId;
            this.redirectUri = redirectUri;
            this.scope = scope;
            this.challenge = challenge;
            this.challengeMethod = challengeMethod;
        }
    }

    private final PointPartnerServer server;
    /** The member who signs in at the sign-in pages. */
    public volatile String member;
    /** The Authorization header value the token host accepts: the client credential of the SDK. */
    public volatile String clientAuthorization;
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();

    SignIn(PointPartnerServer server) {
        this.server = server;
        reset();
    }

    void register(StubServer http) {
        http.route("GET", "/sso/authorize", this::authorize);
        http.route("GET", "/sso/register", this::authorize);
        http.route("POST", "/sso/token", this::token);
        http.route("GET", "/engine/authorize", this::engineAuthorize);
        http.route("POST", "/engine/token", this::engineToken);
        http.route("POST", "/engine/gtoken", this::engineToken);
        http.route("POST", "/engine/token_validate", this::engineValidate);
        http.route("POST", "/engine/token_cancel", this::engineCancel);
    }

    synchronized void reset() {
        member = "member-1";
        clientAuthorization = "";
        codes.clear();
        passwords.clear();
    }

    /** An account of the engine's password grants (username and password sign a member in). */
    public synchronized void account(String username, String password) {
        passwords.put(username, password);
    }

    // --- OAuth (AppAuth) --------------------------------------------------------------------

    private Response authorize(Request request) {
        String redirectUri = request.param("redirect_uri");
        String clientId = request.param("client_id");
        if (redirectUri == null || clientId == null || clientId.isEmpty()) {
            return Response.text(400, "text/plain", "client_id and redirect_uri are required");
        }
        String state = request.param("state");
        if (!"code".equals(request.param("response_type"))) {
            return Response.redirect(withQuery(redirectUri, "error", "unsupported_response_type", "state", state));
        }
        // Any non-empty client_id and any redirect_uri are accepted, and the current member is
        // signed in with no login page, whereas an OAuth authorization server checks both values
        // against a registered client and asks the user to sign in.
        String code = newCode(new Grant(member, clientId, redirectUri, request.param("scope"),
                request.param("code_challenge"), request.param("code_challenge_method")));
        return Response.redirect(withQuery(redirectUri, "code", code, "state", state));
    }

    private Response token(Request request) throws Exception {
        if (!clientAuthorization.equals(request.header("Authorization"))) {
            return oauthError(401, "invalid_client");
        }
        String grantType = request.param("grant_type");
        Members.Tokens tokens;
        String scope = null;
        if ("authorization_code".equals(grantType)) {
            Grant grant = takeCode(request.param("code"));
            if (grant == null || !grant.clientId.equals(request.param("client_id"))
                    || !grant.redirectUri.equals(request.param("redirect_uri"))
                    || !verifierMatches(grant, request.param("code_verifier"))) {
                return oauthError(400, "invalid_grant");
            }
            tokens = server.members.issue(grant.member);
            scope = grant.scope;
        } else if ("refresh_token".equals(grantType)) {
            // Here a refresh token is not checked against the client that asked for it, unlike
            // OAuth 2.0, which binds a refresh token to the client it was issued to.
            tokens = server.members.refresh(request.param("refresh_token"));
            if (tokens == null) return oauthError(400, "invalid_grant");
        } else {
            return oauthError(400, "unsupported_grant_type");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", tokens.accessToken);
        body.put("refresh_token", tokens.refreshToken);
        body.put("token_type", "Bearer");
        body.put("expires_in", 3600);
        if (scope != null) body.put("scope", scope);
        body.put("id_token", tokens.idToken);
        return Response.json(200, body);
    }

    private static boolean verifierMatches(Grant grant, String verifier) throws Exception {
        if (grant.challenge == null) return true;
        if (verifier == null) return false;
        if ("S256".equals(grant.challengeMethod)) {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return grant.challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(hash));
        }
        // Any code_challenge_method other than S256, even an unknown one, is compared as plain
        // here, whereas under PKCE (RFC 7636) an unsupported method is refused at the
        // authorization request.
        return grant.challenge.equals(verifier);
    }

    private static Response oauthError(int status, String error) {
        return Response.json(status, Map.of("error", error));
    }

    // --- older engine -----------------------------------------------------------------------

    private Response engineAuthorize(Request request) {
        String redirectUri = request.param("redirect_uri");
        String clientId = request.param("client_id");
        if (redirectUri == null || clientId == null || !"code".equals(request.param("response_type"))) {
            return Response.text(400, "text/plain", "client_id, redirect_uri and response_type=code are required");
        }
        String code = newCode(new Grant(member, clientId, redirectUri, request.param("scope"), null, null));
        return Response.redirect(withQuery(redirectUri, "code", code));
    }

    private Response engineToken(Request request) {
        String clientId = request.param("client_id");
        String grantType = request.path.endsWith("/gtoken") ? "global_id" : request.param("grant_type");
        if (clientId == null || clientId.isEmpty()) {
            return engineError("invalid_request", "required parameter is wrong");
        }
        Members.Tokens tokens;
        if ("authorization_code".equals(grantType)) {
            Grant grant = takeCode(request.param("code"));
            if (grant == null || !grant.clientId.equals(clientId)) {
                return engineError("invalid_grant", "authorization code is invalid");
            }
            tokens = server.members.issue(grant.member);
        } else if ("refresh_token".equals(grantType)) {
            tokens = server.members.refresh(request.param("refresh_token"));
            if (tokens == null) return engineError("invalid_grant", "refresh token is invalid");
        } else if ("password".equals(grantType) || "global_id".equals(grantType)) {
            String username = request.param("username");
            String password = username == null ? null : passwordOf(username);
            if (password == null || !password.equals(request.param("password"))) {
                return engineError("invalid_grant", "username or password is wrong");
            }
            tokens = server.members.issue(username);
        } else {
            return engineError("unsupported_grant_type", "grant type is not supported");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", tokens.accessToken);
        body.put("refresh_token", tokens.refreshToken);
        body.put("token_type", "BEARER");
        body.put("expires_in", 3600);
        body.put("scope", request.param("scope") == null ? "" : request.param("scope"));
        return Response.json(200, body);
    }

    private Response engineValidate(Request request) {
        if (request.param("client_id") == null || request.param("access_token") == null) {
            return engineError("invalid_request", "required parameter is wrong");
        }
        return Response.json(200, Map.of("isValid", server.members.memberOf(request.param("access_token")) != null));
    }

    private Response engineCancel(Request request) {
        if (request.param("client_id") == null || request.param("access_token") == null) {
            return engineError("invalid_request", "required parameter is wrong");
        }
        server.members.revoke(request.param("access_token"));
        return Response.json(200, Map.of());
    }

    private static Response engineError(String error, String description) {
        return Response.json(400, Map.of("error", error, "error_description", description));
    }

    private synchronized String passwordOf(String username) {
        return passwords.get(username);
    }

    // --- codes ------------------------------------------------------------------------------

    private synchronized String newCode(Grant grant) {
        // Codes here never expire and are removed only when redeemed or at reset, whereas OAuth
        // 2.0 expects authorization codes to be short-lived.
        String code = "code-" + UUID.randomUUID();
        codes.put(code, grant);
        return code;
    }

    /** A code is used once. */
    private synchronized Grant takeCode(String code) {
        return code == null ? null : codes.remove(code);
    }

    private static String withQuery(String uri, String... pairs) {
        StringBuilder url = new StringBuilder(uri);
        char separator = uri.contains("?") ? '&' : '?';
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] == null) continue;
            url.append(separator).append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
            separator = '&';
        }
        return url.toString();
    }
}
