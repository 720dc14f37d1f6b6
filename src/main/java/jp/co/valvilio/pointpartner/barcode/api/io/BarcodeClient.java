/*
 * Immutable settings for the barcode service, built through Builder, which insists on a domain,
 * app ID and app key. Its factory methods create request objects that read these values through
 * package-private getters. The client itself sends nothing.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import android.content.Context;

import com.android.volley.Response;

import jp.co.valvilio.api.coremodule.CacheableRequest;
import jp.co.valvilio.point.model.compatibility.CompatibilityResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;
import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;

public class BarcodeClient {
    /**
     * Paths passed to setUrlPath by the request classes; for example, BarcodeRequest uses
     * PATH_GET_BARCODE.
     */
    final static String PATH_GET_BARCODE = "engine/api/PointPartner/OneTimeBarcode/20170515";
    final static String PATH_GET_COMPATIBILITY = "engine/api/PointPartner/CompatibilityCheck/20150525";
    final static String PATH_GET_MAIL_MAGAZINE = "engine/api/PointPartner/MailMagazinePermission/20140701";

    /**
     * Every field is final and copied from the builder once, so a new token or domain needs a new
     * client.
     */
    private final boolean mStaging;
    private final String mDomain;
    private final String mAccessToken;
    private final String mAppId;
    private final String mAppKey;
    private final int mAppVersion;
    private final String mAppInstallationId;
    private final String mClientType;

    private BarcodeClient(Builder builder) {
        this.mStaging = builder.mStaging;
        this.mDomain = builder.mDomain;
        this.mAccessToken = builder.mAccessToken;
        this.mAppId = builder.mAppId;
        this.mAppVersion = builder.mAppVersion;
        this.mAppKey = builder.mAppKey;
        this.mClientType = builder.mClientType;
        this.mAppInstallationId = builder.mAppInstallationId;
    }

    /**
     * Initialize builder instance.
     */
    public static Builder builder() {
        return new Builder();
    }

    String getAccessToken() {
        return this.mAccessToken;
    }

    String getAppId() {
        return this.mAppId;
    }

    String getAppKey() {
        return this.mAppKey;
    }

    int getAppVersion() {
        return this.mAppVersion;
    }

    String getAppInstallationId() {
        return this.mAppInstallationId;
    }

    String getClientType() {
        return this.mClientType;
    }

    String getDomain() {
        return this.mDomain;
    }

    /**
     * Returned exactly as stored; the domain is still set separately and is not chosen from this
     * flag here.
     */
    boolean getStaging() {
        return this.mStaging;
    }

    /**
     * Get Barcode Number
     * @param listener Success listener
     * @param errorListener Error listener
     */
    public CacheableRequest getBarcodeNumber(Response.Listener<OTBNumberInfo> listener, Response.ErrorListener errorListener) {
        // The returned request is raw-typed, and its listener receives OTBNumberInfo. Building it
        // already reads ClientClock.now() and all app fields, so those values reflect construction
        // time.
        return new BarcodeRequest(this, listener, errorListener);
    }

    /**
     * Get Compatibility
     * @param context Context
     * @param listener Success listener
     * @param errorListener Error listener
     */
    public CacheableRequest getCompatibility(Context context, Response.Listener<CompatibilityResponse> listener, Response.ErrorListener errorListener) {
        // Delegates to CompatibilityRequest.Builder, which receives the Context; this client is
        // passed in at build time.
        return new CompatibilityRequest.Builder(context).build(this, listener, errorListener);
    }

    /**
     * Mail Magazine Check
     * @param listener Success listener
     * @param errorListener Error listener
     */
    public CacheableRequest getMailMagazine(Response.Listener<MailMagazineResponse> listener, Response.ErrorListener errorListener) {
        // Only constructs the request; nothing is sent until it is added to a Volley queue.
        return new MailMagazineRequest(this, listener, errorListener);
    }

    /**
     * Builder is used to build BarcodeClient.
     */
    public static class Builder {
        /**
         * Only the domain, app ID and app key are required; the other fields may remain null, and
         * mAppVersion stays 0 when appVersion is never called.
         */
        private boolean mStaging = false;
        private String mDomain = null;
        private String mAccessToken = null;
        private String mAppId = null;
        private int mAppVersion;
        private String mAppKey = null;
        private String mClientType = null;
        private String mAppInstallationId = null;

        private Builder() {
        }

        /**
         * Setters return the builder so calls can be chained, and a later call for the same field
         * overwrites the earlier one.
         */
        public Builder staging(boolean staging) {
            this.mStaging = staging;
            return this;
        }

        public Builder domain(String domain) {
            this.mDomain = domain;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.mAccessToken = accessToken;
            return this;
        }

        public Builder appId(String appId) {
            this.mAppId = appId;
            return this;
        }

        public Builder appVersion(int appVersion) {
            this.mAppVersion = appVersion;
            return this;
        }

        public Builder appKey(String appKey) {
            this.mAppKey = appKey;
            return this;
        }

        public Builder clientType(String clientType) {
            this.mClientType = clientType;
            return this;
        }

        public Builder appInstallationId(String appInstallationId) {
            this.mAppInstallationId = appInstallationId;
            return this;
        }

        /**
         * Build barcode client with fields from builder.
         * @return Built barcode client instance
         */
        public BarcodeClient build() {
            // Checks run in the order domain, app ID, app key, so only the first missing value is
            // reported. For example, with the domain set but neither ID nor key, the message is
            // App ID not set.
            if (this.mDomain == null) {
                throw new IllegalArgumentException("Domain not set");
            }
            if (this.mAppId == null) {
                throw new IllegalArgumentException("App ID not set");
            }
            if (this.mAppKey == null) {
                throw new IllegalArgumentException("App Key not set");
            }
            return new BarcodeClient(this);
        }
    }
}
