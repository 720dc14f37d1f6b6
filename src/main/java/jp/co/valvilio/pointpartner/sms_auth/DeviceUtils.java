/*
 * Supplies a device identifier, falling back to a generated one kept in shared preferences named
 * after the package, and writes an audit-lock flag to the same preferences.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public abstract class DeviceUtils {
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // When the system ID is empty, a stored ID is reused; only if none is stored is a new
        // "rkt"-prefixed random UUID made and saved, so later calls return that same value.
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences sp =
                    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            deviceId = sp.getString("device_id", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "rkt" + UUID.randomUUID().toString();
                SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
                editor.putString("device_id", deviceId);
                editor.apply();
            }
        }
        return deviceId;
    }

    public static void setUserAuditLocked(SmsAuthActivity smsAuthActivity, boolean userAuditLocked) {
        SharedPreferences.Editor editor = smsAuthActivity.getSharedPreferences(smsAuthActivity.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean("user_audit_locked", userAuditLocked);
        editor.apply();
    }
}
