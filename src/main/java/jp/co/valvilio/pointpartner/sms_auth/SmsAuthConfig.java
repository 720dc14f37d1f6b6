/*
 * Provides the globally shared config, whose default instance is this base class, so every getter
 * throws IllegalStateException unless the instance is a subclass that overrides them.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import jp.co.valvilio.pointpartner.sms_auth.tracker.AnalyticsTracker;

public class SmsAuthConfig {
    /**
     * volatile makes a newly assigned instance visible to all threads without locking.
     */
    public static volatile SmsAuthConfig instance = new SmsAuthConfig();

    public static SmsAuthConfig getInstance() {
        return instance;
    }

    public static void throwNotInitialized() {
        throw new IllegalStateException(
                "Not initialized! Forgot to call " + SmsAuthConfig.class.getName()
                        + ".initialize(...) and .apply()?");
    }

    public String getNoticeUrl() {
        throwNotInitialized();
        // This throw is never reached, since throwNotInitialized always throws; it only gives the
        // method a terminating statement in place of a return.
        throw null;
    }

    public AnalyticsTracker getTracker() {
        throwNotInitialized();
        throw null;
    }

    public String getAppId() {
        throwNotInitialized();
        throw null;
    }

    public String getAppKey() {
        throwNotInitialized();
        throw null;
    }

    public Integer getVersionCode() {
        throwNotInitialized();
        throw null;
    }

    public String getDeviceId() {
        throwNotInitialized();
        throw null;
    }

    public boolean isUserAuditLocked() {
        throwNotInitialized();
        throw null;
    }

    public boolean isToolbarVisible() {
        throwNotInitialized();
        throw null;
    }
}
