/*
 * Positions a draggable badge as the badge reports drag callbacks. onDragStart records the
 * finger-to-badge offset that onDrag then applies to each touch point, clamping the result inside
 * the view's bounds minus margins. onDragEnd either dismisses, when the badge is dropped near the
 * delete button, or snaps it to the side edge given by the badge's direction. The delete button is
 * shown while dragging and hidden at drag end, and relayout is called whenever the badge's centre
 * crosses the middle of the width.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.RelativeLayout
import com.minevel.aiqua.sdk.InAppManager
import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.aiqua.sdk.inapp.ui.Direction.LEFT
import com.minevel.aiqua.sdk.inapp.ui.Direction.RIGHT
import com.minevel.common.MinevelLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * A subclass of [RelativeLayout] that majorly handles the drag-and-drop logic of [DraggableBadge]
 *
 * [DraggableLayout] also involves [DeleteButton] for the drag-to-delete function.
 *
 * @property leftEdgeX left-most x-position of the [draggableView]
 * @property rightEdgeX right-most x-position of the [draggableView]
 */
internal abstract class DraggableLayout(context: Context, protected val actionListener: InAppManager.ActionListener) :
        RelativeLayout(context), DraggableBadge.DragListener {

    /**
     * Offset from the touch point to the badge's corner, so the badge keeps its grip point: badge
     * x 100 and touch x 130 give -30, and a later touch at 200 puts the badge at 170.
     */
    private var dragOffsetX = 0f
    private var dragOffsetY = 0f
    protected val deleteButton = DeleteButton(context)
    protected var leftEdgeX = 0f
    protected var rightEdgeX = 0f
    protected var viewHeight = resources.displayMetrics.heightPixels
    var viewWidth = resources.displayMetrics.widthPixels
    protected val dimension = InAppDimens(context)

    protected abstract val draggableView: DraggableBadge

    protected abstract fun relayout()

    protected val direction: Direction
        get() = draggableView.direction

    override fun onDragStart(x: Float, y: Float) {
        dragOffsetX = draggableView.x - x
        dragOffsetY = draggableView.y - y
    }

    override fun onDrag(x: Float, y: Float, downX: Float, downY: Float) {

        // The limits apply to the layout's x, so the badge view's own x inside the layout is
        // subtracted to keep the visible badge badgeMargin away from each side.
        val badgeX = -draggableView.badgeView.x + dimension.badgeMargin
        val badgeY = dimension.badgeMargin
        val badgeXLimit = viewWidth - dimension.badgeSize - draggableView.badgeView.x - dimension.badgeMargin
        val badgeYLimit = viewHeight - dimension.badgeSize - dimension.badgeMargin

        // If the margins leave no room, the range would be empty and coerceIn would throw, so the
        // position stays unclamped and the case is tracked.
        draggableView.x = if (badgeXLimit > badgeX) {
            (x + dragOffsetX).coerceIn(badgeX, badgeXLimit)
        } else {
            // report the error
            reportError()
            x + dragOffsetX
        }

        draggableView.y = if (badgeYLimit > badgeY) {
            (y + dragOffsetY).coerceIn(badgeY, badgeYLimit)
        } else {
            reportError()
            y + dragOffsetY
        }

        deleteButton.visibility = View.VISIBLE

        // Side is picked from the badge's centre: with viewWidth 1080, a centre at 540 gives 0.5,
        // which still counts as LEFT.
        val badgeMidX =
                draggableView.x + draggableView.badgeView.x + dimension.badgeSize / 2
        val relative = badgeMidX / viewWidth
        val newDirection = if (relative <= 0.5) LEFT else RIGHT
        if (direction != newDirection) {
            relayout()
        }
    }

    /**
     * Tracks the failed clamp along with the system display density; a JSON failure is only
     * logged.
     */
    private fun reportError() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("cause", "coerceIn")
            jsonObject.put("filename", "DraggableLayout")
            jsonObject.put("density", Resources.getSystem().displayMetrics.density)
            QuantumCoordinator.getInstance(context).trackException(jsonObject)
        } catch (e: JSONException) {
            MinevelLogger.Loggers.e(e)
        }
    }

    override fun onDragEnd() {
        val badgeX = draggableView.x + draggableView.badgeView.x
        val badgeY = draggableView.y + draggableView.badgeView.y
        // Straight-line distance between the badge view's and the delete button's corners decides
        // between dismissing and snapping.
        val distanceToDelete =
                Math.sqrt(Math.pow((badgeX - deleteButton.x).toDouble(), 2.0) + Math.pow((badgeY - deleteButton.y).toDouble(), 2.0)).toInt()

        if (distanceToDelete < dimension.deleteDistance) {
            actionListener.onDismiss()
        } else {
            moveBadgeToEdge()
        }
        deleteButton.visibility = View.GONE
    }

    /**
     * Move the [draggableView] to the side indicated by [direction] when user remove finger from the badge
     */
    fun moveBadgeToEdge(instant: Boolean = false) {
        // No snapping while a drag is still in progress.
        if (draggableView.isDragging) return

        val edge = if (direction == LEFT) leftEdgeX else rightEdgeX
        val top = dimension.badgeMargin
        // This cast throws if draggableView is not an ExpandableBadgeView.
        val bottom = if ((draggableView as ExpandableBadgeView).expanded) {
            // An expanded badge taller than the space between both margins is pinned at the top
            // margin; otherwise its full height is kept above the bottom margin.
            if (draggableView.height >= viewHeight - 2 * dimension.badgeMargin) {
                dimension.badgeMargin
            } else {
                viewHeight - draggableView.height - dimension.badgeMargin
            }
        } else {
            viewHeight - dimension.badgeSize - dimension.badgeMargin
        }

        // A y outside top..bottom is pulled to the nearer limit; otherwise the current y is kept.
        val targetY = when {
            draggableView.y > bottom -> bottom
            draggableView.y < top -> top
            else -> draggableView.y
        }

        // Instant mode sets the translation directly; otherwise it animates over 200 ms.
        if (instant) {
            draggableView.translationX = edge
            draggableView.translationY = targetY
        } else {
            draggableView.animate()
                    .translationX(edge)
                .translationY(targetY)
                .setDuration(200)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }
    }
}
