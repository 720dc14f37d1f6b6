package pointpartner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The point-card members the stand-in knows, and the tokens issued to them. An access token is
 * valid until it is refreshed, expired or revoked; a refresh token is used once.
 */
public final class Members {

    /** Tokens issued in one grant. */
    public static final class Tokens {
        public final String member;
        public final String accessToken;
        public final String refreshToken;
        public final String idToken;

        Tokens(String member) {
            this.member = member;
            accessToken = "at-" + UUID.randomUUID();
            refreshToken = "rt-" + UUID.randomUUID();
            idToken = jwt(member);
        }
    }

    private static final String BEARER_PREFIX = "Bearer ";

    private final Map<String, Tokens> byAccessToken = new LinkedHashMap<>();
    private final Map<String, Tokens> byRefreshToken = new LinkedHashMap<>();
    private final Set<String> refused = new HashSet<>();

    public synchronized Tokens issue(String member) {
        Tokens tokens = new Tokens(member);
        byAccessToken.put(tokens.accessToken, tokens);
        byRefreshToken.put(tokens.refreshToken, tokens);
        return tokens;
    }

    /** The member an access token belongs to, or null when it is unknown, expired, revoked or refused. */
    public synchronized String memberOf(String accessToken) {
        Tokens tokens = byAccessToken.get(accessToken);
        return tokens == null || refused.contains(tokens.member) ? null : tokens.member;
    }

    /** The member of an "Authorization" header value, with or without a "Bearer " prefix. */
    public String memberOfHeader(String authorization) {
        if (authorization == null) return null;
        return memberOf(authorization.startsWith(BEARER_PREFIX) ? authorization.substring(BEARER_PREFIX.length()) : authorization);
    }

    /** New tokens for the refresh token's member; the old access and refresh tokens stop working. Null when unknown. */
    public synchronized Tokens refresh(String refreshToken) {
        Tokens old = byRefreshToken.remove(refreshToken);
        if (old == null) return null;
        byAccessToken.remove(old.accessToken);
        return issue(old.member);
    }

    /** The access token stops working (as when it expires); its refresh token still works. */
    public synchronized void expire(String accessToken) {
        byAccessToken.remove(accessToken);
    }

    /** Both tokens of the grant stop working. */
    public synchronized void revoke(String accessToken) {
        Tokens tokens = byAccessToken.remove(accessToken);
        if (tokens != null) byRefreshToken.remove(tokens.refreshToken);
    }

    /**
     * Every access token of the member stops working, also those issued later, while refresh
     * still issues new ones (as when the member's access is withdrawn behind the token host).
     */
    public synchronized void refuse(String member) {
        refused.add(member);
    }

    synchronized void reset() {
        byAccessToken.clear();
        byRefreshToken.clear();
        refused.clear();
    }

    /** An unsigned id token whose "sub" is the member. */
    static String jwt(String member) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String header = encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encoder.encodeToString(("{\"sub\":\"" + member + "\"}").getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + ".";
    }
}
