/*
 * Snackbar callback that sets the given container to GONE once the snackbar is dismissed, whatever
 * the dismiss event, so the container no longer takes layout space.
 */
package jp.co.valvilio.point.view.barcode;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public final class SnackbarDismissHandler extends BaseTransientBottomBar.BaseCallback<Snackbar> {

    public final FrameLayout container;

    public SnackbarDismissHandler(FrameLayout container) {
        this.container = container;
    }

    @Override
    public final void onDismissed(Snackbar transientBottomBar, int event) {
        super.onDismissed(transientBottomBar, event);
        container.setVisibility(View.GONE);
    }
}
