/*
 * Holds the settings taken from a builder at construction and serves them through overrides of
 * every getter of the base config, so none of them reaches the not-initialized error.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import jp.co.valvilio.pointpartner.sms_auth.tracker.AnalyticsTracker;

public final class BuiltSmsAuthConfig extends SmsAuthConfig {
    public final String appId;
    public final String appKey;
    public final String deviceId;
    public final boolean userAuditLocked;
    public final boolean toolbarVisible;
    public final String noticeUrl;
    public final AnalyticsTracker tracker;

    public BuiltSmsAuthConfig(SmsAuthConfigBuilder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        // The device ID is resolved once here from the builder's context, not read from the
        // builder.
        this.deviceId = DeviceUtils.getDeviceId(builder.context);
        this.userAuditLocked = builder.userAuditLocked;
        this.toolbarVisible = builder.toolbarVisible;
        // A null notice URL falls back to a fixed default address.
        this.noticeUrl = builder.noticeUrl == null ? "https://pointcard.example/info/app_notice/?scid=wi_rpc_app01_notice_rs" : builder.noticeUrl;
        // A new tracker is created for each config, using the application context that the builder
        // keeps.
        this.tracker = new AnalyticsTracker(builder.context);
    }

    @Override
    public String getNoticeUrl() {
        return noticeUrl;
    }

    @Override
    public AnalyticsTracker getTracker() {
        return tracker;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public Integer getVersionCode() {
        // Returns the constant 0 regardless of the builder.
        return 0;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public boolean isUserAuditLocked() {
        return userAuditLocked;
    }

    @Override
    public boolean isToolbarVisible() {
        return toolbarVisible;
    }
}
