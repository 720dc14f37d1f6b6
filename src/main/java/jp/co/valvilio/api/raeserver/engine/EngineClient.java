package jp.co.valvilio.api.raeserver.engine;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import jp.co.valvilio.api.coremodule.CacheableRequest;
import jp.co.valvilio.api.raeserver.engine.model.TokenParam;
import jp.co.valvilio.api.raeserver.engine.model.TokenResult;
import jp.co.valvilio.api.raeserver.engine.model.TokenValidateParam;

/**
 * The entry point for RAE-Server interaction.
 *
 */
public class EngineClient {

    /* package */ static final String PATH_ENGINE_TOKEN = "engine/token";
    /* package */ static final String PATH_ENGINE_TOKEN_VALIDATE = "engine/token_validate";
    /* package */ static final String PATH_ENGINE_TOKEN_CANCEL = "engine/token_cancel";
    /* package */ static final String PATH_ENGINE_GTOKEN = "engine/gtoken";

    /**
     * Public domain choices for Builder.domain; Builder defaults to DOMAIN_RAE_PROD_24x7.
     */
    public static final String DOMAIN_RAE_PROD_REGULAR = "https://gateway-api.example";
    public static final String DOMAIN_RAE_STG_REGULAR = "https://stg.gateway-api.example";
    public static final String DOMAIN_RAE_PROD_24x7 = "https://24x7.app.example";
    public static final String DOMAIN_RAE_STG_24x7 = "https://stg.24x7.app.example";

    @Deprecated
    public static final String DOMAIN_RAE_PROD_EU = "https://eu.api.example";

    private final String mDomain;
    private final String mClientId;

    private EngineClient(final Builder engineBuilder) {
        mDomain = engineBuilder.mDomain;
        mClientId = engineBuilder.mClientId;
    }

    /**
     * Creates a new Builder for the EngineClient.
     * @return The new {@link Builder} instance.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Package-private: requests read these to fill "client_id" and the base domain.
     */
    String getClientId() {
        return mClientId;
    }

    String getDomain() {
        return mDomain;
    }

    /**
     * This is the RAE-Server token creation entry point.
     * Depending on the {@link jp.co.valvilio.api.raeserver.engine.model.GrantType}
     * supplied in the {@link TokenParam} different subsets of the available params need to be supplied then.
     *
     * The following parameters per type are necessary:
     * <ul>
     *     <li>authorization_code: code</li>
     *     <li>refresh_token: refresh_token</li>
     *     <li>client_credentials: </li>
     *     <li>password: username, password</li>
     *     <li>global_id: username, password</li>
     * </ul>
     *
     * @param param The params to use for the token creation.
     * @param listener The Success listener.
     * @param errorListener The error listener.
     * @return The newly created {@link TokenRequest}.
     */
    public CacheableRequest token(final TokenParam param, final Listener<TokenResult> listener, final ErrorListener errorListener) {
        // Constructing the request runs the grant-type checks, so a missing required param throws
        // IllegalArgumentException here, not later from the network.
        return new TokenRequest(this, param, listener, errorListener);
    }

    /**
     * This tells RAE-Server to cancel the token for the supplied parameters.
     *
     * @param accessToken The access-token to cancel.
     * @param listener The Success listener. Response will be **null**.
     * @param errorListener The error listener.
     * @return The newly created {@link TokenCancelRequest}.
     */
    public CacheableRequest tokenCancel(final String accessToken, final Listener<Void> listener, final ErrorListener errorListener) {
        return new TokenCancelRequest(this, accessToken, listener, errorListener);
    }

    /**
     * Use this to let RAE-Server validate a token.
     * @param param The params to use for the validation.
     * @param listener The Response listener that will be called in case the token was validated successfully. Response will be **null**
     * @param errorListener The error listener.
     * @return The newly created {@link TokenValidateRequest}.
     */
    public CacheableRequest tokenValidate(TokenValidateParam param, final Listener<Void> listener, final ErrorListener errorListener) {
        return new TokenValidateRequest(this, param, listener, errorListener);
    }

    /** For building the {@link EngineClient} */
    public static class Builder {
        /**
         * Default applies unless domain() is called; passing null to domain() makes build() throw.
         */
        private String mDomain = DOMAIN_RAE_PROD_24x7;
        /**
         * No default: build() fails until clientId() is called with a non-null value.
         */
        private String mClientId = null;

        private Builder() {}

        /**
         * Set the API-Domain to be used for requests.<br>
         * Default: {@link EngineClient#DOMAIN_RAE_PROD_24x7}
         *
         * @param domain The domain to be used.
         * @return The Builder
         */
        public Builder domain(final String domain) {
            mDomain = domain;
            return this;
        }

        /**
         * Set the Client ID to be used for requests.
         *
         * @param clientId The clientId to be used.
         * @return The Builder
         */
        public Builder clientId(final String clientId) {
            mClientId = clientId;
            return this;
        }

        /**
         * Generates a new EngineClient instance.
         * @return The new instance.
         */
        public EngineClient build() {
            // Both checks run at build time, so every EngineClient always holds a non-null domain
            // and client id.
            if (mDomain == null) {
                throw new IllegalArgumentException("Domain not set");
            }

            if (mClientId == null) {
                throw new IllegalArgumentException("Client-Id not set");
            }

            return new EngineClient(this);
        }
    }
}
