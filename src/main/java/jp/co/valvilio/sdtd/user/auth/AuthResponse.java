/*
 * Immutable holder filled once by the constructor with no checks, so a null token or an
 * already-past time passes through unchanged. The data is typed Object, so a reader must cast it
 * to use the provider's model.
 */
package jp.co.valvilio.sdtd.user.auth;

/**
 * A token returned by an {@link AuthProvider}: the token itself, the time (ms since the epoch)
 * until which it may be used, and the provider's model of the token data.
 */
public class AuthResponse {
    private final String mToken;
    private final long mValidUntil;
    private final Object mData;

    public AuthResponse(final String token, final long validUntil, final Object data) {
        mToken = token;
        mValidUntil = validUntil;
        mData = data;
    }

    public String getToken() {
        return mToken;
    }

    public long getValidUntil() {
        return mValidUntil;
    }

    public Object getData() {
        return mData;
    }
}
