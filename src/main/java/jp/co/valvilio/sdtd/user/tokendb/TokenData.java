/*
 * Immutable cache row holding the token and the provider's data as strings; nothing is validated,
 * and expiry is judged against the wall clock at each call, so one unchanged object becomes
 * expired over time.
 */
package jp.co.valvilio.sdtd.user.tokendb;

/**
 * One cached token: its id (auth type and qualifier), the token, the provider's serialized token
 * data and the time (ms since the epoch) until which it may be used.
 */
public class TokenData {
    private final String mTokenId;
    private final String mToken;
    private final String mTokenData;
    private final long mValidUntil;

    public TokenData(String tokenId, String token, String tokenData, long validUntil) {
        mTokenId = tokenId;
        mToken = token;
        mTokenData = tokenData;
        mValidUntil = validUntil;
    }

    public String getTokenId() {
        return mTokenId;
    }

    public String getToken() {
        return mToken;
    }

    public String getTokenData() {
        return mTokenData;
    }

    public long getValidUntil() {
        return mValidUntil;
    }

    /** True once the valid-until time has passed. */
    public boolean isExpired() {
        // Uses >=, so the boundary itself counts: with validUntil 1000 the token is expired once
        // the clock reads 1000.
        return System.currentTimeMillis() >= mValidUntil;
    }
}
