/*
 * Click handler for banners that opens the fragment's maintenanceLink as a view intent. A null
 * link makes the click do nothing.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Manges {@link View.OnClickListener} of banners.
 *
 */

public final class BannerLinkClickListener implements View.OnClickListener {

    /**
     * Fragment whose maintenance link is opened.
     */
    public final BannerFragment fragment;

    public BannerLinkClickListener(BannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.maintenanceLink != null) {
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(fragment.maintenanceLink));
                // If no installed activity can handle the parsed URI, ActivityNotFoundException is
                // caught and dropped. The tap then has no visible effect.
                fragment.startActivity(viewIntent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
