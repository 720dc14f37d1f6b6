package jp.co.valvilio.pointpartner.partnersdk;

import androidx.viewpager.widget.ViewPager;

import jp.co.valvilio.pointpartner.partnersdk.utility.BannerAdapter;

/**
 * Manges the page change listener for {@link BannerFragment}.
 *
 */

public final class BannerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public final BannerFragment fragment;

    public BannerPageChangeListener(BannerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Receives the pager's scroll state; once it is idle (0), the edge pages are wrapped
     * around for endless scrolling and auto scrolling is restarted.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);

        //Stops auto scrolling.
        fragment.viewPager.removeCallbacks(fragment.autoScrollTask);

        // Continue only once scrolling has finished.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }
        ViewPager viewPager = fragment.viewPager;
        BannerAdapter bannerAdapter = fragment.bannerAdapter;
        int currentItem = viewPager.getCurrentItem();
        int count = bannerAdapter.getCount();
        int lastIndex = count - 1;
        // The adapter is assumed to pad two duplicate pages on each end; e.g. with count 10, page
        // 0 jumps to 6, 1 to 7, 9 to 3 and 8 to 2, without animation.
        if (currentItem == 0) {
            currentItem = count - 4;
        } else if (currentItem == 1) {
            currentItem = count - 3;
        } else if (currentItem == lastIndex) {
            currentItem = 3;
        } else if (currentItem == count - 2) {
            currentItem = 2;
        }
        viewPager.setCurrentItem(currentItem, false);

        //Starts auto scrolling.
        fragment.viewPager.postDelayed(fragment.autoScrollTask, 3000L);
    }
}
