package jp.co.valvilio.sdtd.user.auth;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import jp.co.valvilio.api.raeserver.engine.EngineClient;
import jp.co.valvilio.api.raeserver.engine.EngineException;
import jp.co.valvilio.api.raeserver.engine.model.GrantType;
import jp.co.valvilio.api.raeserver.engine.model.TokenParam;
import jp.co.valvilio.api.raeserver.engine.model.TokenResult;

/**
 * Represents an implementation of {@link AuthProvider} against the
 * RAE web token.
 */
public class AuthProviderRAE extends AuthProvider<TokenResult> {

    /**
     * An enum representing the raw implementation to be used based on scopes.
     */
    public enum TokenType {
        /**
         * Each type carries the grant-type used when it asks for its first token.
         */
        JAPAN_ID(GrantType.AUTHORIZATION_CODE);

        /** This grant-type is used by RAE for this token type. */
        private final GrantType mGrantType;
        TokenType(GrantType grantType) {
            mGrantType = grantType;
        }

        static GrantType getGrantType(AuthProviderRAE.TokenType tokenType) {
            return tokenType.mGrantType;
        }
    }

    /** Domain for REGULAR Environment. */
    public static final String DOMAIN_PROD_REGULAR = "https://gateway.example";
    /** Domain for REGULAR Environment. */
    public static final String DOMAIN_STG_REGULAR = "https://stg.gateway.example";
    /** Domain for 24x7 Environment. */
    public static final String DOMAIN_PROD_24x7 = "https://auth-always.example";
    /** Domain for 24x7 Environment. */
    public static final String DOMAIN_STG_24x7 = "https://stg.auth-always.example";

    public static class Builder {

        private String mClientId;
        private String mDomain;
        private AuthProviderRAE.TokenType mTokenType;
        private Set<String> mScopes;
        private boolean mCacheToken;
        private boolean mUseRefresh;
        private int mCacheExpireOffset;

        /**
         * By default: no token type, which build rejects, the 24x7 production domain, caching and
         * refresh on, and a 60-second expiry margin.
         */
        public Builder() {
            // DEFAULT TOKEN TYPE
            mTokenType = null;
            mDomain = DOMAIN_PROD_24x7;
            mCacheToken = true;
            mUseRefresh = true;
            mCacheExpireOffset = 60;
        }

        /** Set the client id to be used. */
        public Builder client(String clientId) {
            mClientId = clientId;
            return this;
        }

        /** Set the domain to use. */
        public Builder domain(String domain) {
            mDomain = domain;
            return this;
        }

        /** Sets the token type to use.*/
        public Builder type(AuthProviderRAE.TokenType tokenType) {
            mTokenType = tokenType;
            return this;
        }

        /** Set the scopes as string format delimited by comma. */
        public Builder scopes(String scopeString) {
            return scopes(AuthUtils.string2Scopes(scopeString));
        }

        /** Set the scopes. */
        public Builder scopes(Set<String> scopes) {
            mScopes = scopes;
            return this;
        }

        /**
         * Enables/disables caching the token.
         *
         * <p>
         * By default, this is true. When disabled, the validity
         * time of the returned token is 0.
         * </p>
         */
        public Builder cacheToken(boolean cache) {
            mCacheToken = cache;
            return this;
        }

        /**
         * Enables/disables refreshing the token with its refresh-token,
         * by default it's enabled.
         */
        public Builder useRefresh(boolean refresh){
            mUseRefresh = refresh;
            return this;
        }

        /**
         * Subtracts the server provided expiry seconds with the
         * number of seconds causes the token to be refreshed
         * earlier. Default is 60 seconds.
         *
         * <p>
         * The effect is the time to expiry of the access-
         * token will be shortened by this option.
         * </p>
         *
         * @param expireSecOffset expiry offset in seconds.
         */
        public Builder cacheExpiryOffset(int expireSecOffset) {
            mCacheExpireOffset = expireSecOffset;
            return this;
        }

        /**
         * Domain, client-id, token type and scopes are required; an empty scope set is allowed.
         */
        public AuthProviderRAE build() {
            if (TextUtils.isEmpty(mDomain)) {
                throw new IllegalArgumentException("Domain not set");
            }
            if (TextUtils.isEmpty(mClientId)) {
                throw new IllegalArgumentException("Client-Id not set");
            }
            if (mTokenType == null) {
                throw new IllegalArgumentException("Tokentype not set");
            }
            if (mScopes == null) {
                throw new IllegalArgumentException("Scope not set");
            }

            return new AuthProviderRAE(this);
        }
    }

    /** Create a {@link AuthProviderRAE} for JapanID. */
    public static AuthProviderRAE.Builder createJapanIdProvider() {
        return new AuthProviderRAE.Builder().type(TokenType.JAPAN_ID);
    }

    private final String LOG_TAG = "AuthProviderRAE";

    private final EngineClient mEngineClient;

    private final String mDomain;

    private final Set<String> mScopes;

    private final TokenType mTokenType;

    private final boolean mUseRefresh;

    private final boolean mCacheToken;

    private final int mCacheExpireOffset;

    private final String mProviderId;

    private AuthProviderRAE(AuthProviderRAE.Builder builder) {
        mEngineClient = EngineClient.builder()
                .clientId(builder.mClientId)
                .domain(builder.mDomain)
                .build();
        mDomain = builder.mDomain;
        // The scopes are copied, so later changes to the builder's set do not reach this provider.
        mScopes = new HashSet<String>(builder.mScopes);
        mTokenType = builder.mTokenType;
        mUseRefresh = builder.mUseRefresh;
        mCacheToken = builder.mCacheToken;
        mCacheExpireOffset = builder.mCacheExpireOffset;
        // Used as the token qualifier: a different domain, client or scope set gives a different
        // tokenId. The scope order follows the set's iteration order.
        mProviderId = String.format("domain=%s;clientid=%s;scopes=%s",
                         builder.mDomain,
                         builder.mClientId,
                         AuthUtils.scopes2String(builder.mScopes));
    }

    /**
     * Requests for a new token from the server.
     *
     * @param authCode  the authorization code
     *
     * @return An AuthResponse with the new token.
     *
     * @throws AuthFailureError if the request is rejected.
     *
     * @throws VolleyError if there is an error during the request.
     */
    @Override
    public AuthResponse requestToken(RequestQueue requestQueue, String authCode) throws AuthFailureError, VolleyError {
        try {
            TokenParam tokenParam = new TokenParam(
                    TokenType.getGrantType(mTokenType),
                    mScopes,            /* scopes */
                    null,               /* clientId, filled by client builder */
                    null,               /* clientSecret */
                    null,               /* refreshToken */
                    authCode,           /* authCode */
                    null,               /* reserved.. */
                    null                /* reserved.. */);
            RequestFuture<TokenResult> future = RequestFuture.newFuture();
            // The future is both the listener and the error listener, so get() either returns the
            // result or throws ExecutionException.
            mEngineClient.token(tokenParam, future, future)
                    .setTag("user__ignoreAuthRequest")
                    .queue(requestQueue);

            // Blocks the calling thread for up to 10 seconds; if it times out, processAndRethrow
            // turns that into TimeoutError.
            return toAuthResponse(future.get(10, TimeUnit.SECONDS));
        } catch (Exception e) {
            processAndRethrow(e);
        }
        // Not reached, since processAndRethrow always throws.
        return null;
    }

    protected AuthResponse toAuthResponse(TokenResult result) {
        // Set expiry based on cache options.
        long cacheInvalidTimeMS = 0;
        if (mCacheToken) {
            long now = System.currentTimeMillis();
            // Example: expiresIn 3600 with offset 60 gives now + 3,540,000 ms. An offset above
            // expiresIn gives a time already in the past.
            cacheInvalidTimeMS = now + 1000L * (result.getExpiresIn() - mCacheExpireOffset);
        }
        // With caching off the validity is 0.
        return new AuthResponse(result.getAccessToken(), cacheInvalidTimeMS, result);
    }

    /**
     * Refreshes the specified cached auth-response.
     *
     * <p>
     * This uses the refresh-token generated from {@link #requestToken} method.
     * </p>
     *
     * @param requestQueue the request-queue to use.
     * @param token the token to refresh. The refresh-token is contained in here.
     *
     * @return the refreshed auth-response.
     *
     * @throws AuthFailureError if refresh failed for whatever reasons.
     * @throws VolleyError if there is any error during refresh.
     */
    @Override
    public AuthResponse refreshToken(RequestQueue requestQueue, TokenResult token) throws AuthFailureError, VolleyError, UnsupportedOperationException {
        // Throws NullPointerException if token is null.
        return getAuthResponseAfterRefreshToken(requestQueue, token.getRefreshToken());
    }

    @Override
    public String fromModel(TokenResult tokenModel) {
        return new Gson().toJson(tokenModel);
    }

    @Override
    public TokenResult toModel(String tokenJSONString) {
        return new Gson().fromJson(tokenJSONString, TokenResult.class);
    }

    @Override
    public String getTokenQualifier() {
        return mProviderId;
    }

    /**
     * Refresh the cached token.
     *
     * <p>
     *     The {@link TokenResult} returned by {@link #requestToken(RequestQueue, String)} inlcudes
     *     the refresh-token in its {@link TokenResult#getRefreshToken()} method. This refresh-token
     *     can be used by this method to renew the access-token.
     * </p>
     *
     * @return AuthResponse built from the server's result.
     *
     * @throws AuthFailureError if refresh failed. Some failure reasons include invalid
     *                            refresh-token.
     * @throws UnsupportedOperationException if refreshing is disabled.
     * @throws VolleyError if some errors occurred during refresh of token.
     */
    @Override
    public AuthResponse refreshTokenForTokenResult(RequestQueue requestQueue, String refreshToken) throws AuthFailureError, VolleyError, UnsupportedOperationException {
        return getAuthResponseAfterRefreshToken(requestQueue, refreshToken);
    }

    private AuthResponse getAuthResponseAfterRefreshToken(RequestQueue requestQueue, String refreshToken) throws VolleyError {
        // The check is outside the try, so UnsupportedOperationException reaches the caller
        // without being wrapped.
        if (!mUseRefresh) {
            throw new UnsupportedOperationException(this.getClass() + ".refreshToken() not supported");
        }

        try {
            TokenParam tokenParam = new TokenParam(
                    GrantType.REFRESH_TOKEN,    /* grant-type */
                    mScopes,            /* scopes */
                    null,               /* clientId, filled by client builder */
                    null,               /* clientSecret */
                    refreshToken,       /* refreshToken */
                    null,               /* authCode */
                    null,               /* reserved.. */
                    null                /* reserved.. */);
            RequestFuture<TokenResult> future = RequestFuture.newFuture();
            mEngineClient.token(tokenParam, future, future)
                    .setTag("user__ignoreAuthRequest")
                    .queue(requestQueue);

            // Parse result.
            TokenResult tokenResult = future.get(10, TimeUnit.SECONDS);

            return toAuthResponse(tokenResult);
        } catch (Exception e) {
            processAndRethrow(e);
            return null;
        }
    }

    /**
     * Unwraps the given exception and rethrows it. Rejected requests and
     * invalid grants are rethrown as {@link AuthFailureError}.
     */
    @Override
    protected void processAndRethrow(Exception e) throws AuthFailureError, VolleyError {
        // The future's ExecutionException is unwrapped before the server error code is checked.
        if (e instanceof ExecutionException) {
            if (e.getCause() instanceof Exception) {
                e = (Exception)e.getCause();
            }
        }
        if (e instanceof EngineException) {
            EngineException expt = (EngineException)e;
            // Only this exact code and message pair counts as an auth failure; any other
            // invalid_request is rethrown as it is.
            if ("invalid_request".equals(expt.getErrorCode())
             && "required parameter is wrong".equals(expt.getMessage())) {
                throw new AuthFailureError(expt.getMessage(), e);
            } else if ("invalid_grant".equals(expt.getErrorCode())) {
                throw new AuthFailureError(expt.getMessage(), e);
            } else {
                throw expt;
            }
        } else {
            super.processAndRethrow(e);
        }
    }

    /**
     * Cancels the specified token by calling the RAE token-cancel API.
     *
     * @param requestQueue the request-queue to use.
     * @param token the token to cancel.
     *
     * @throws VolleyError if cancellation failed.
     */
    @Override
    public void cancelToken(RequestQueue requestQueue, String token, TokenResult tokenData) throws AuthFailureError, VolleyError {
        try {
            // Make a revoke call.
            RequestFuture<Void> future = RequestFuture.newFuture();
            mEngineClient.tokenCancel(
                    token,
                    future,
                    future).setTag("user__ignoreAuthRequest").queue(requestQueue);
            // Waits up to 10 seconds for the revoke; the response has no value, and only failure
            // matters.
            future.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            processAndRethrow(e);
        }
    }
}
