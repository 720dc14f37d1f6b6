/*
 * Holds the service domain and a changeable access token, and hands both to the request objects it
 * creates. Callers obtain it through Builder, which falls back to a default domain. Requests read
 * both values only when they are constructed.
 */
package jp.co.valvilio.api.raeserver.idinformation;

import com.android.volley.Response;

import jp.co.valvilio.api.coremodule.CacheableRequest;
import jp.co.valvilio.api.raeserver.idinformation.model.GetEncryptedEasyIdResult;

public class IdInformationClient {
    /**
     * Domain constants a caller can pass to Builder.domain; the builder's default is
     * DOMAIN_RAE_PROD_24x7.
     */
    public static final String DOMAIN_RAE_PROD_REGULAR = "https://api.example";
    public static final String DOMAIN_RAE_PROD_24x7 = "https://24x7.api.example";
    public static final String DOMAIN_RAE_STG_REGULAR = "https://stg.api.example";
    public static final String DOMAIN_RAE_STG_24x7 = "https://stg.24x7.api.example";

    static final String PATH_IDINFORMATIN_GET_OPENID = "engine/api/IdInformation/GetOpenID/20110601";
    static final String PATH_IDINFORMATIN_GET_RA = "engine/api/IdInformation/GetRa/20110601";
    static final String PATH_IDINFORMATIN_GET_ENCRYPTED_EASYID = "engine/api/IdInformation/GetEncryptedEasyId/20140617";

    private final String mDomain;
    private String mAccessToken;

    private IdInformationClient(Builder paramBuilder) {
        this.mDomain = paramBuilder.mDomain;
        this.mAccessToken = paramBuilder.mAccessToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    String getAccessToken() {
        return this.mAccessToken;
    }

    String getDomain() {
        return this.mDomain;
    }

    /**
     * GetEncryptedEasyId
     */
    public CacheableRequest<GetEncryptedEasyIdResult> getEncryptedEasyId(
            Response.Listener<GetEncryptedEasyIdResult> paramListener,
            Response.ErrorListener paramErrorListener) {

        // Only constructs the request with this client's current domain and token; nothing is sent
        // until the caller adds it to a Volley request queue.
        return new GetEncryptedEasyIdRequest(this, paramListener, paramErrorListener);
    }


    /**
     * The token is not final, so it can change after build; existing requests keep the token
     * already placed in their header.
     */
    public void setAccessToken(String paramString) {
        this.mAccessToken = paramString;
    }

    public static class Builder {
        private String mAccessToken = null;
        private String mDomain = DOMAIN_RAE_PROD_24x7;

        private Builder() {
        }

        public Builder accessToken(String paramString) {
            this.mAccessToken = paramString;
            return this;
        }

        public IdInformationClient build() {
            // Since mDomain starts non-null, this fails only after domain(null) was called.
            if (this.mDomain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            return new IdInformationClient(this);
        }

        public Builder domain(String paramString) {
            this.mDomain = paramString;
            return this;
        }
    }
}
