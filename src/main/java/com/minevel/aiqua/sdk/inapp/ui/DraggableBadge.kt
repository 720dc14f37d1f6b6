package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import com.minevel.aiqua.sdk.InAppManager
import com.minevel.aiqua.sdk.InAppManager.ErrorCode.INVALID_CAMPAIGN_ICON
import com.minevel.aiqua.sdk.inapp.InAppException
import com.minevel.aiqua.sdk.inapp.model.InAppContent
import kotlin.math.hypot

/**
 * A subclass of [RelativeLayout] that implements part of the drag-and-drop features in In-App Message feature
 *
 * The main responsibilities of [DraggableBadge] are setting up a [GifView] and bridging the events from the [GifView]
 * to the outer drag control component.
 *
 * @property campaign painted on the [GifView]
 * @property notificationId the notification id of a In-App Message
 */
internal abstract class DraggableBadge(
        context: Context,
        protected val campaign: InAppContent,
        var direction: Direction,
        protected val actionListener: InAppManager.ActionListener,
        private val dragListener: DragListener
) : RelativeLayout(context) {

    private var touchDownX = 0f
    private var touchDownY = 0f
    var isDragging = false

    protected val notificationId = campaign.notificationId
    abstract val badgeView: GifView

    protected val dimension = InAppDimens(context)

    private fun handleTouch(motionEvent: MotionEvent): Boolean {
        val action = motionEvent.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used so the values stay stable while the badge itself
                // moves under the finger.
                touchDownX = motionEvent.rawX
                touchDownY = motionEvent.rawY
                dragListener.onDragStart(touchDownX, touchDownY)
            }
            MotionEvent.ACTION_UP -> {
                // A release that never moved past the touch slop counts as a click, and onDragEnd
                // is not called.
                if (!isDragging) {
                    actionListener.onClick()
                    // Returning false here reports the up event as not consumed.
                    return false
                }

                isDragging = false
                dragListener.onDragEnd()
            }
            MotionEvent.ACTION_MOVE -> {
                // Movement within the system touch slop is ignored, so small finger jitter still
                // ends as a click.
                val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                val distance = hypot(motionEvent.rawX - touchDownX, motionEvent.rawY - touchDownY)
                if (distance > touchSlop) {
                    // Once set, the flag stays true until the finger is lifted, even if the finger
                    // returns within the slop.
                    isDragging = true

                    dragListener.onDrag(
                            motionEvent.rawX,
                            motionEvent.rawY,
                            touchDownX,
                            touchDownY
                    )
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    dragListener.onDragEnd()
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Set an onTouchListener for badgeView
     *
     * If user drag the [GifView], the drag-behavior will be handled in [DraggableLayout].
     * If user click the [GifView], the [DraggableBadge] notifies the [actionListener].
     */
    @Throws(InAppException::class)
    protected fun setBadgeView(campaign: InAppContent) {

        val iconUrl = campaign.iconUrl
        // An empty URL or the literal text "null" is rejected before any loading starts.
        if (iconUrl.isEmpty() || iconUrl == "null") {
            throw InAppException(INVALID_CAMPAIGN_ICON.value)
        }

        // Load failures after this point are reported through the listener instead of thrown.
        badgeView.play(iconUrl, dimension.badgeSize.toInt()) {
            actionListener.onError(InAppException(INVALID_CAMPAIGN_ICON.value))
        }

        // let DraggableBadge handle all touch events
        badgeView.setOnTouchListener { _, motionEvent ->
            handleTouch(motionEvent)
        }
    }

    /**
     * Public interface of callbacks to [DraggableBadge]'s upper layers
     */
    interface DragListener {
        fun onDragStart(x: Float, y: Float)
        fun onDrag(x: Float, y: Float, downX: Float, downY: Float)
        fun onDragEnd()
    }
}
