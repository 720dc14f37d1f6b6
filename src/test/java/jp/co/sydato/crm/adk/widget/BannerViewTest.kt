/*
 * Builds a BannerView directly and reads its ViewPager and dot indicator to check how a list of
 * ads is laid out. The list is wrapped with copies of its last and first ad, and the pager starts
 * on the first real one. The second test puts the banner on a window so pages are made, then swaps
 * the ads.
 */
package jp.co.sydato.crm.adk.widget

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import jp.co.sydato.crm.adk.data.service.TopAd
import jp.co.tullys.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The home banner loops its ads through copies at both ends and shows a dot for each real ad. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerViewTest {

    /**
     * This ad has an image address only; its movie address is null.
     */
    private fun ad(id: Int) = TopAd(id, "https://img.example/$id.png", null, null, null, "")

    @Test
    fun severalAdsLoopThroughCopiesAndASingleAdShowsNoDots() {
        val banner = BannerView(RuntimeEnvironment.getApplication())
        val pager = banner.findViewById<ViewPager>(R.id.viewPager)
        val dots = banner.findViewById<ImageIndicatorLayout>(R.id.indicatorLayout)

        banner.topAds = listOf(ad(1), ad(2), ad(3))
        // With three ads the list becomes 3,1,2,3,1 and the pager starts at index 1, the first
        // real ad.
        assertEquals(listOf(3, 1, 2, 3, 1), banner.topAds!!.map { it.id })
        assertEquals(5, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        assertEquals(3, dots.childCount)
        assertEquals(View.VISIBLE, dots.visibility)

        banner.topAds = listOf(ad(7))
        // A single ad still gets both copies, which gives three pages, but it shows no dots.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(View.GONE, dots.visibility)
    }

    @Test
    fun newAdsReplaceThePagesOfTheOldOnes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = BannerView(activity)
        activity.setContentView(banner) // the pager makes its pages once on a window
        val pager = banner.findViewById<ViewPager>(R.id.viewPager)
        banner.topAds = listOf(ad(1), ad(2), ad(3))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        banner.topAds = listOf(TopAd(7, "https://img.example/7.png", "https://movie.example/7.mp4", null, null, ""))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Pages are found by their position as tag, so this finds the page now shown.
        val page = pager.findViewWithTag<ImageVideoView>(pager.currentItem)!!
        assertEquals(View.VISIBLE, page.playStart.visibility) // the movie ad's page, with its play button
    }
}
