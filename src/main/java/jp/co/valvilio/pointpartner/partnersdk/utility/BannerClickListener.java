/*
 * Handles a tap on a banner page. It looks up the banner from the index stored in the view's tag,
 * opens the banner's link with an ACTION_VIEW intent started from the host fragment, then records
 * a click analytics event. Nothing happens when the banner, the adapter's host or the link is
 * null.
 */
package jp.co.valvilio.pointpartner.partnersdk.utility;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.point.model.listcontent.AdBannerEntry;

public final class BannerClickListener implements View.OnClickListener {

    public final BannerAdapter adapter;

    public BannerClickListener(BannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // Get the selected banner object.
        final int position = (int) v.getTag();
        // The tag must be the Integer set by BannerAdapter.instantiateItem, and it is already the
        // wrapped list index.
        final AdBannerEntry banner = adapter.banners.get(position);
        if (null == banner) {
            return;
        }

        // Check the launch host.
        if (null == adapter.host) {
            return;
        }

        // Check the press link.
        String link = banner.getLink();
        if (null != link) {
            // Start the action.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                adapter.host.fragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Ignore error
            }

            // ANALYTICS
            final Map<String, String> data = new HashMap<>();
            data.put("pgn", "barcode");
            data.put("cp.target", "banner");
            data.put("cp.url", link);
            // This line runs even when no activity could handle the link, because that failure is
            // caught above.
            new jp.co.valvilio.sdtd.analytics.AnalyticsEvent("rat.click", data).track();
        }
    }
}
