/*
 * Shows ads in a ViewPager that loops. The list is padded with a copy of the last ad in front and
 * of the first at the end, and a pager that settles on a copy jumps without animation to the real
 * twin. Pager positions index the padded list and each page's view tag, and realIndex maps them
 * back for dots and clicks. A 3-second Rx interval advances pages; it pauses while touched, and
 * video pages are released when left.
 */
package jp.co.sydato.crm.adk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import io.reactivex.disposables.Disposable
import jp.co.sydato.crm.adk.data.service.TopAd
import jp.co.sydato.crm.adk.ui.adapter.PageAdapter
import jp.co.sydato.crm.adk.util.rx.subscribeOnAndObserve
import jp.co.tullys.app.R
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Looping banner pager for [TopAd] items
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {
    private val viewPager: ViewPager
    private val indicatorLayout: ImageIndicatorLayout
    var adapter: PageAdapter<String>
    /**
     * Wraps the ads with a copy of the last item in front and of the first item at the end
     */
    var topAds : List<TopAd>? = null
        set(value) {
            // Null or empty input clears pages and dots but leaves the auto-scroll flag and the
            // pager indexes as they were.
            if (value == null || value.isEmpty()) {
                field = value
                adapter.setItems(arrayListOf())
                indicatorLayout.pointAmount = 0
                return
            }
            // Ads A, B, C become C, A, B, C, A: five pages, three dots. A single ad A becomes A,
            // A, A.
            val list = mutableListOf<TopAd>().also {
                it.addAll(value)
                it.add(0, value.last())
                it.add(value.first())
            }
            field = list
            setImageUrls(list.map { item -> item.imageUrl })
            indicatorLayout.pointAmount = value.size
            // One real ad has nothing to loop through, so the dots are hidden and auto-scroll is
            // off, which also makes the touch listener consume touches.
            if (value.size <= 1) {
                indicatorLayout.visibility = View.GONE
                autoScrollEnabled = false
            } else {
                indicatorLayout.visibility = View.VISIBLE
                autoScrollEnabled = true
            }
        }
    var itemClickListener: (TopAd, Int) -> Unit = { _, _ ->}
    var playerView : VideoPlayer? = null
    /**
     * Re-arrange Indexes after multiple copy
     * 1, 2, 3, 4
     * n, 1, 2, 3, 4, 1
     *  current      real
     *  0 -> n       n - 1
     *  n + 1 -> 1   0
     */
    private var currentIndex = 0
    /**
     * Index in the original ads for the selected page, used for the selected dot and passed to
     * itemClickListener.
     */
    private var realIndex = 0
    /**
     * Pager position at the last idle state, so the video of the page just left can be released.
     */
    private var previousIndex = 0
    private var autoScrollEnabled = true
    private var autoScrollDisposable: Disposable? = null
    /**
     * URLs of the padded list, so its size is the page count used by the wrap-around checks.
     */
    private var imageUrls: List<String> = arrayListOf()

    init {
        val rootView = inflate(context, R.layout.banner_layout, this)
        viewPager = rootView.findViewById(R.id.viewPager)
        indicatorLayout = rootView.findViewById(R.id.indicatorLayout)
        adapter = PageAdapter(::initPagerItem)
        initViewPager()
    }

    private fun initPagerItem(url: String, position: Int): View {
        val currentItem = topAds?.get(position)
        // Counts as a movie only with no action (empty or "0"), no action URL and a movie URL.
        val isMovie = currentItem?.let {
            (it.action.isNullOrEmpty() || it.action == "0") &&
                (it.actionUrl.isNullOrEmpty() && !it.movieUrl.isNullOrEmpty())
        } ?: false
        return ImageVideoView(context).apply {
            loadImage(url)
            // The position tag lets findViewWithTag find this page later.
            tag = position
            if (isMovie) {
                setPlayButton(View.VISIBLE) {
                    currentItem?.also {
                        playerView?.run { attachPlayer(this, it.movieUrl!!) }
                    }
                }
            }
        }
    }

    /**
     * Touch handling, stopping auto scroll while touched, and looping between the copied pages
     */
    private fun initViewPager() {
        var x = 0f
        // The down x lets ACTION_UP tell a tap (under 500 ms and 30 px of horizontal travel) from
        // a swipe.
        viewPager.setOnTouchListener { _, ev ->
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    x = ev.x
                    stopAutoScroll()
                }
                MotionEvent.ACTION_UP -> {
                    startAutoScroll()
                    // A short tap without much movement counts as a click
                    if (ev.eventTime - ev.downTime < 500 && abs(x - ev.x) < 30F) {
                        onItemClick()
                    }
                }
            }
            // Returning true consumes the event, so the pager can't be swiped while auto-scroll is
            // off.
            !autoScrollEnabled
        }

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentIndex = position
                // With five pages, position 0 maps to 2, position 4 maps to 0, and positions 1..3
                // map to 0..2.
                realIndex = when (position) {
                    0 -> indicatorLayout.pointAmount - 1
                    imageUrls.size - 1 -> 0
                    else -> position - 1
                }
                indicatorLayout.setSelected(realIndex)
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // In the five-page example, 0 jumps to 3 and 4 jumps to 1. The jump selects
                    // the page again, so onPageSelected updates currentIndex before the check
                    // below.
                    when (currentIndex) {
                        0 -> viewPager.setCurrentItem(imageUrls.size - 2, false)
                        imageUrls.size - 1 -> viewPager.setCurrentItem(1, false)
                        else -> {}
                    }
                    if (currentIndex != previousIndex) {
                        pauseVideoAt(previousIndex)
                    }
                    previousIndex = currentIndex
                }
            }
        })
        viewPager.adapter = adapter
    }

    private fun setImageUrls(list: List<String>) {
        if (list.isEmpty()) return
        imageUrls = list
        adapter.setItems(list)
        viewPager.currentItem = 1
        currentIndex = 1
        previousIndex = 1
    }

    private fun onItemClick() {
        // currentItem indexes the padded list, so this picks the ad on screen. Only ads with an
        // action or action URL reach the listener.
        topAds?.getOrNull(viewPager.currentItem)?.also {
            if ((!it.action.isNullOrEmpty() && it.action!!.isNotEmpty()) ||
                (!it.actionUrl.isNullOrEmpty() && it.actionUrl!!.isNotEmpty())) {
                itemClickListener(it, realIndex)
            }
        }
    }

    /**
     * Moves to the next page unless the current page has a player attached
     */
    private fun autoScrollNext() {
        if (autoScrollEnabled && imageUrls.size > 1) {
            // A page whose view reports hasPlayer keeps the pager where it is.
            val currentView = viewPager.findViewWithTag<ImageVideoView>(viewPager.currentItem)
            if (currentView?.hasPlayer == true) return
            // Moves one page ahead and wraps past the end: with five pages, 4 becomes 5 and then
            // 0.
            currentIndex = when (++currentIndex) {
                imageUrls.size ->  0
                else -> currentIndex
            }
            viewPager.currentItem = currentIndex
        }
    }

    fun stopAutoScroll() {
        if (!autoScrollEnabled) return
        autoScrollDisposable?.dispose()
        autoScrollDisposable = null
    }

    /**
     * Pager stays for 3 seconds on each page
     */
    fun startAutoScroll() {
        if (!autoScrollEnabled) return
        // Disposing any running timer first leaves only one interval active across repeated
        // starts, such as each touch up.
        stopAutoScroll()
        // The first tick comes after 3 seconds, then one every 3 seconds.
        autoScrollDisposable = io.reactivex.Observable.interval(3, 3, TimeUnit.SECONDS).subscribeOnAndObserve().subscribe { autoScrollNext() }
    }

    override fun onDetachedFromWindow() {
        pauseVideoAt(viewPager.currentItem)
        super.onDetachedFromWindow()
    }

    fun pauseVideoAt(position: Int) {
        val playView = viewPager.findViewWithTag<ImageVideoView>(position)
        playView?.releasePlayer()
    }
}
