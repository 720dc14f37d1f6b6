/*
 * Shows a simple alert whose title, message and positive-button label come from public fields,
 * which onCreate fills from the arguments bundle before onCreateDialog builds the dialog.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.co.valvilio.pointpartner.partnersdk.R;

public class AlertDialogFragment extends DialogFragment {

    public String title;
    public String message;
    public String action;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
        // The positive button has no listener, so a tap only closes the dialog by the default
        // behavior.
        builder.setTitle(this.title)
                .setMessage(this.message)
                .setPositiveButton(this.action, null);
        return builder.create();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments the fields keep any values set on them directly.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            message = getArguments().getString("message");
            action = getArguments().getString("action");
        }
    }
}
