/*
 * Moves a banner fragment's pager forward one page, wrapping from the last page to the first. Then
 * it posts the fragment's autoScrollTask to run again after three seconds.
 */
package jp.co.valvilio.pointpartner.partnersdk;

/**
 * Runnables to loop banners automatically.
 *
 */

public final class BannerAutoScroller implements Runnable {

    public final BannerFragment fragment;

    public BannerAutoScroller(BannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final int numPages = fragment.bannerAdapter.getCount();
        int nextPage = fragment.viewPager.getCurrentItem() + 1;

        if (numPages > 0) {
            // With 5 pages, item 4 gives (4 + 1) % 5 = 0, which returns to the first page. With
            // zero pages the move is skipped, but the task is still rescheduled.
            fragment.viewPager.setCurrentItem(nextPage % numPages);
        }

        // Continue looping.
        fragment.viewPager.postDelayed(fragment.autoScrollTask, 3000);
    }
}
