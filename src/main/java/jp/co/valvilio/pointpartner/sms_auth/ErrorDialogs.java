/*
 * Chooses and shows an alert for a failed request from a result object's status text and HTTP
 * error code. showErrorDialog checks its cases in a fixed order and returns after the first match,
 * while showApiErrorDialog only tells one maintenance detail apart from everything else. All
 * dialogs use the same alert theme and an OK button.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity;

public abstract class ErrorDialogs {
    public static void showErrorDialog(AppCompatActivity activity, SmsAuthDto dto) {
        // A null result is treated as no response and gets the network-down message instead of an
        // API error.
        if (dto == null) {
            new AlertDialog.Builder(activity, R.style.RPCSDKSMSAuthTheme_Dialog_Alert)
                    .setMessage(R.string.rpcsdk_sms_auth_error_network_down)
                    .setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, null)
                    .show();
            return;
        }
        // Objects.equals tolerates a null status, and the null check keeps the Integer code from
        // being unboxed while null; because this check comes first, a 503 shows the generic
        // message even when the status is MAINTENANCE.
        if (Objects.equals(dto.getResultStatus(), "BUSINESS_ERROR")
                || Objects.equals(dto.getResultStatus(), "INPUT_ERROR")
                || Objects.equals(dto.getResultStatus(), "SYSTEM_ERROR")
                || (dto.getHttpErrorCode() != null
                && dto.getHttpErrorCode() == 503)) {
            new AlertDialog.Builder(activity, R.style.RPCSDKSMSAuthTheme_Dialog_Alert)
                    .setTitle(null)
                    .setMessage(R.string.rpcsdk_sms_auth_error_api_other_errors)
                    .setPositiveButton(R.string.rpcsdk_sms_auth_option_ok,
                            (dialog, which) -> dialog.dismiss())
                    .show();
            return;
        }
        // This maintenance dialog uses the barcode maintenance title and message, unlike the
        // maintenance text in showApiErrorDialog.
        if (Objects.equals(dto.getResultStatus(), "MAINTENANCE")) {
            new AlertDialog.Builder(activity, R.style.RPCSDKSMSAuthTheme_Dialog_Alert)
                    .setTitle(R.string.rpcsdk_barcode_dialog_maintenance_title)
                    .setMessage(R.string.rpcsdk_barcode_dialog_maintenance_message)
                    .setPositiveButton(R.string.rpcsdk_sms_auth_option_ok,
                            (dialog, which) -> dialog.dismiss())
                    .show();
            return;
        }
        // A 400 code reaches here only when the status matched none of the checks above; for
        // example, status MAINTENANCE with code 400 has already shown the maintenance dialog.
        if (dto.getHttpErrorCode() != null && dto.getHttpErrorCode() == 400) {
            new AlertDialog.Builder(activity, R.style.RPCSDKSMSAuthTheme_Dialog_Alert)
                    .setTitle(null)
                    .setMessage(R.string.rpcsdk_sms_auth_error_api_other_errors)
                    .setPositiveButton(R.string.rpcsdk_sms_auth_option_ok,
                            (dialog, which) -> dialog.dismiss())
                    .show();
            return;
        }

        // Any other status or code, including a null status with no code, falls back to the
        // generic message without a title.
        new AlertDialog.Builder(activity, R.style.RPCSDKSMSAuthTheme_Dialog_Alert)
                .setMessage(R.string.rpcsdk_sms_auth_error_api_other_errors)
                .setPositiveButton(R.string.rpcsdk_sms_auth_option_ok,null)
                .show();
    }

    public static void showApiErrorDialog(RPCWebViewActivity rpcWebViewActivity, SmsAuthDto result) {
        // The null guard is needed because a switch on a null string throws NullPointerException.
        if (result == null || result.getResultStatus() == null) {
            new AlertDialog.Builder(rpcWebViewActivity, R.style.RPCSDKSMSAuthTheme_Dialog_Alert)
                    .setMessage(R.string.rpcsdk_sms_auth_error_api_other_errors)
                    .setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, null)
                    .show();

        } else {
            switch (result.getResultStatus()) {
                case "MAINTENANCE":
                    // A MAINTENANCE status with any other detail skips the break and falls through
                    // to the generic message in default.
                    if ("API_MAINTENANCE".equals(result.getResultDetails())) {
                        new AlertDialog.Builder(rpcWebViewActivity, R.style.RPCSDKSMSAuthTheme_Dialog_Alert)
                                .setTitle(R.string.rpcsdk_sms_auth_error_maintenance_title)
                                .setMessage(R.string.rpcsdk_sms_auth_error_maintenance_message)
                                .setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, null)
                                .show();
                        break;
                    }
                default:
                    new AlertDialog.Builder(rpcWebViewActivity, R.style.RPCSDKSMSAuthTheme_Dialog_Alert)
                            .setMessage(R.string.rpcsdk_sms_auth_error_api_other_errors)
                            .setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, null)
                            .show();
            }
        }
    }
}
