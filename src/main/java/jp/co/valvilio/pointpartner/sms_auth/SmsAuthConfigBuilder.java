package jp.co.valvilio.pointpartner.sms_auth;

import android.content.Context;

public final class SmsAuthConfigBuilder {
    public final Context context;

    public boolean userAuditLocked;
    /**
     * Whether the audit-locked page keeps the toolbar; false hides it.
     */
    public boolean toolbarVisible;
    public String noticeUrl;
    public String appId;
    public String appKey;

    public SmsAuthConfigBuilder(Context context) {
        // The application context is kept, so the builder never holds on to an activity.
        this.context = context.getApplicationContext();
    }
}
