package jp.co.valvilio.sdtd.user.auth;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Set;

/**
 * An utility for constructing a login URL provider using the RAE web login.
 */
public class WebAuthProviderRAE {
    /**
     * Scheme of the login URL. Settable so the host of the SDK can point the web login elsewhere,
     * together with the domain given to the builder.
     */
    public static String loginScheme = "https";

    private final String mClientId;

    private final Set<String> mScopes;

    private final String mDomain;

    private final String mRedirectUrl;
    
    public static class Builder {
        private String mClientId;
        private String mDomain;
        private Set<String> mScopes;
        private String mRedirectUri;

        public Builder client(String clientId) {
            mClientId = clientId;
            return this;
        }

        public Builder domain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder scopes(Set<String> scopes) {
            mScopes = scopes;
            return this;
        }

        public Builder redirectUri(String redirectUri) {
            mRedirectUri = redirectUri;
            return this;
        }

        /**
         * The domain and redirect URI are not checked here; null values go straight into the URL.
         */
        public WebAuthProviderRAE build() {
            if (TextUtils.isEmpty(mClientId)) {
                throw new IllegalArgumentException("Client-Id not set");
            }
            if (mScopes == null) {
                throw new IllegalArgumentException("Scope not set");
            }

            return new WebAuthProviderRAE(this);
        }
    }

    private WebAuthProviderRAE(Builder builder) {
        mClientId = builder.mClientId;
        mScopes = builder.mScopes;
        mDomain = builder.mDomain;
        mRedirectUrl = builder.mRedirectUri;
    }

    public static Builder create() {
        return new Builder();
    }

    /**
     * The domain is used as the authority, so it must be a host (with a port if any) with no
     * scheme, unlike the DOMAIN_ constants in AuthProviderRAE.
     */
    public String getLoginUrl() {
        Uri uri = new Uri.Builder()
                .scheme(loginScheme)
                .encodedAuthority(mDomain)
                .path("engine/authorize")
                .appendQueryParameter("client_id", mClientId)
                .appendQueryParameter("scope", TextUtils.join(",", mScopes))
                .appendQueryParameter("redirect_uri", mRedirectUrl)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("mobile", "true")
                .appendQueryParameter("contact_info_required", "false")
                .build();

        return uri.toString();
    }

    public String getWebLoginRedirectUrl() {
        return mRedirectUrl;
    }
}
