/*
 * The activity only hosts the dialog. onCreate builds and shows it, and any dismissal finishes the
 * activity, so no other screen appears.
 */
package com.minevel.aiqua.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for what a notification's action requested, the e-mail address (extra shareEmail) or else
 * the phone number (sharePhoneNumber), and sets it as the user's email or phoneNo. The dialog
 * title is the action's text.
 */
public class QuickReplyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without shareEmail it asks for a phone number.
        final boolean email = getIntent().getBooleanExtra("shareEmail", false);
        final EditText input = new EditText(this);
        // The keyboard matches the request: an e-mail layout or a dial pad.
        input.setInputType(email
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : InputType.TYPE_CLASS_PHONE);
        // OK submits the trimmed text. OK, Cancel and back all dismiss the dialog, which calls
        // finish.
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("text"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> submit(email, input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    private void submit(boolean email, String value) {
        // Blank or whitespace-only input sends nothing.
        if (value.isEmpty()) {
            return;
        }
        if (email) {
            QuantumCoordinator.getInstance(this).setEmail(value);
        } else {
            QuantumCoordinator.getInstance(this).setPhoneNo(value);
        }
    }
}
