/*
 * Supplies a ViewPager with banner pages. Each page is a NetworkImageView whose image URL is
 * loaded through the shared Volley ImageLoader. With two or more banners, the page count far
 * exceeds the list and each page index wraps back onto it, so swiping can continue a long way in
 * either direction. Pages appear only once the public banners list is set, and taps do nothing
 * while host is null.
 */
package jp.co.valvilio.pointpartner.partnersdk.utility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import jp.co.valvilio.point.model.listcontent.AdBannerEntry;
import jp.co.valvilio.pointpartner.partnersdk.FragmentHolder;
import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * This class shows banners in view pager.
 */
public final class BannerAdapter extends PagerAdapter {

    public final ImageLoader imageLoader;
    public FragmentHolder host;
    public ArrayList<AdBannerEntry> banners;

    public BannerAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Shifts the index by two and wraps it: with three banners, pages 0, 1 and 2 show banners 1, 2
     * and 0.
     */
    private int realPosition(int position) {
        int offset = 2;
        return banners.size() > 1 ? (position + banners.size() - offset) % banners.size() : position;
    }

    @Override
    public final int getCount() {
        if (null == banners) {
            return 0;
        }

        final int duplicateNum = 2 + 2;
        final int bannerMultiple = 100;
        // Three banners give 3 + 300 + 4 = 307 pages. A single banner gives one page and no
        // wrapping.
        return banners.size() + (banners.size() > 1 ? banners.size() * bannerMultiple + duplicateNum : 0);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        position = realPosition(position);

        // Add view.
        final NetworkImageView imageView = (NetworkImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.rpcsdk_viewpager_banner_item, container, false);
        // The wrapped list index is stored here so BannerClickListener can read it back to find
        // the banner.
        imageView.setTag(position);
        imageView.setOnClickListener(new BannerClickListener(this));

        // Set the image.
        imageView.setImageUrl(banners.get(position).getImage(), imageLoader);
        container.addView(imageView);

        return imageView;
    }
}
