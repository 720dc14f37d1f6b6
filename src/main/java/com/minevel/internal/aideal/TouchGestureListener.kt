/*
 * Gesture callbacks for ScrollTracker's two detectors that do nothing beyond returning fixed
 * results, while the view field holds the scroll target ScrollTracker sets and later detaches
 * from.
 */
package com.minevel.internal.aideal

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

internal class TouchGestureListener :
    ScaleGestureDetector.OnScaleGestureListener,
    GestureDetector.SimpleOnGestureListener() {
    var view: View? = null

    override fun onDown(e: MotionEvent) = true

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(e: MotionEvent) = true

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float) = true

    override fun onLongPress(e: MotionEvent) {}

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float) = true

    override fun onSingleTapConfirmed(e: MotionEvent) = true

    override fun onDoubleTap(e: MotionEvent) = true

    override fun onDoubleTapEvent(e: MotionEvent) = true

    /**
     * Returning false keeps the detector measuring scale from the gesture's start; onScaleBegin's
     * true lets the scale gesture proceed.
     */
    override fun onScale(detector: ScaleGestureDetector) = false

    override fun onScaleBegin(detector: ScaleGestureDetector) = true

    override fun onScaleEnd(detector: ScaleGestureDetector) {}
}
