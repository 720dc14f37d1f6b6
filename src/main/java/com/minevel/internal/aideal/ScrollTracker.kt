/*
 * Turns touch events and scroll callbacks of one target view into onScroll calls on a
 * BehaviorLogger. Touch events go to a GestureDetector and a ScaleGestureDetector that share one
 * TouchGestureListener, whose view field also remembers the current scroll target. setScrollTarget
 * attaches a scroll listener suited to the target's type, and passing null detaches from the view
 * remembered there.
 */
package com.minevel.internal.aideal

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.GridView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView

/**
 * This class tracks user scroll info and emits BehaviorLogger.onScroll events.
 * */
internal class ScrollTracker(context: Context, private val behaviorLogger: BehaviorLogger) {

    private val gestureListener = TouchGestureListener()
    private val scaleDetector = ScaleGestureDetector(context, gestureListener)
    private val gestureDetector = GestureDetector(context, gestureListener)
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Each event goes to both detectors and their results are ignored, so this never reports an
     * event as consumed.
     */
    fun handleTouchEvent(ev: MotionEvent) {
        gestureDetector.onTouchEvent(ev)
        scaleDetector.onTouchEvent(ev)
    }

    fun setScrollTarget(target: View?) {
        if (target == null) {
            gestureListener.view?.let {
                if (it is RecyclerView) {
                    scrollListener?.let(it::removeOnScrollListener)
                } else if (it is WebView || it is ListView || it is GridView || it is AbsListView) {
                    gestureListener.view?.setOnScrollChangeListener(null)
                }
            }
        } else {
            gestureListener.view = target
            // Each RecyclerView target gets a fresh listener object, so its firstScroll flag
            // starts over.
            if (target is RecyclerView) {
                object : RecyclerView.OnScrollListener() {

                    var firstScroll = true

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // The first onScrolled call is dropped; RecyclerView can call onScrolled
                        // with zero deltas after a layout pass, without any user scroll.
                        if (firstScroll) {
                            firstScroll = false
                            return
                        }
                        // Every later callback reports the scroll range, the view width and the
                        // scroll offset from RecyclerView's own computations.
                        behaviorLogger.onScroll(
                            recyclerView.computeVerticalScrollRange(),
                            recyclerView.width,
                            recyclerView.computeVerticalScrollOffset()
                        )
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
                }.also {
                    target.addOnScrollListener(it)
                    scrollListener = it
                }
            } else if (target is WebView) {
                // Only scrollY from the scroll-change callback is used; the height passed is the
                // WebView's contentHeight.
                target.setOnScrollChangeListener { v, _, scrollY, _, _ ->
                    (v as WebView).let {
                        behaviorLogger.onScroll(
                            it.contentHeight,
                            it.width,
                            scrollY
                        )
                    }
                }
            } else if (target is ListView) {
                // ListView and GridView are checked before AbsListView, their superclass, and all
                // three report the view's own height, width and scrollY; any other view type gets
                // no listener and produces no onScroll.
                target.setOnScrollChangeListener { v, _, scrollY, _, _ ->
                    (v as ListView).let {
                        behaviorLogger.onScroll(it.height, it.width, scrollY)
                    }
                }
            } else if (target is GridView) {
                target.setOnScrollChangeListener { v, _, scrollY, _, _ ->
                    (v as GridView).let {
                        behaviorLogger.onScroll(it.height, it.width, scrollY)
                    }
                }
            } else if (target is AbsListView) {
                target.setOnScrollChangeListener { v, _, scrollY, _, _ ->
                    (v as AbsListView).let {
                        behaviorLogger.onScroll(it.height, it.width, scrollY)
                    }
                }
            }
        }
    }
}
