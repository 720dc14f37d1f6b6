/*
 * Writes the notice flag into the preferences file named after the package, then dismisses the
 * snackbar this listener was built with.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Close action of the cash notice: stores that the notice was closed, so it is not shown again,
 * and dismisses the snackbar.
 */
public final class CloseSnackbarListener implements View.OnClickListener {

    public final RPCBarcodeActivity activity;
    public final Snackbar snackbar;

    public CloseSnackbarListener(RPCBarcodeActivity activity, Snackbar snackbar) {
        this.activity = activity;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View v) {
        // apply updates memory at once and writes to disk in the background, so the dismissal does
        // not wait on storage. The key has to match the one read when deciding whether to show the
        // notice.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("rpc.barcode.rakuten.cash.info", false).apply();
        snackbar.dismiss();
    }
}
