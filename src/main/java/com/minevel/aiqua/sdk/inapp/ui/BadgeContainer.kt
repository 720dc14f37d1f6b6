/*
 * Hosts an ExpandableBadgeView as the draggable child of a DraggableLayout and keeps it snapped to
 * the left or right edge after construction, taps and size changes. The horizontal limits for
 * snapping come from the badge's message width, the message gap and the edge margin. The container
 * passes itself to the badge view as its listener. Type-1 badges expand and collapse on tap. Tap,
 * close, action and error events for other types are forwarded to the outer listener. On API 35
 * and above, unless ignoreInsetsChanges is set, an insets listener is added on attach and removed
 * on detach; it re-runs adjustVerticalMargins.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import android.os.Build
import android.view.WindowInsetsController
import com.minevel.aiqua.sdk.InAppManager.ActionListener
import com.minevel.aiqua.sdk.InAppManager.ErrorCode
import com.minevel.aiqua.sdk.inapp.InAppException
import com.minevel.aiqua.sdk.inapp.adjustVerticalMargins
import com.minevel.aiqua.sdk.inapp.badgeAlignment
import com.minevel.aiqua.sdk.inapp.displayDeepLink
import com.minevel.aiqua.sdk.inapp.hasDeepLinkBadge
import com.minevel.aiqua.sdk.inapp.model.InAppContent
import com.minevel.common.MinevelLogger

/**
 * Badge container hosts a draggable badge.
 *
 * The draggable part is always the badge, and the container moves it to the
 * left or right edge of the screen.
 */
internal class BadgeContainer @Throws(InAppException::class) constructor(
  context: Context,
  val campaign: InAppContent,
  actionListener: ActionListener,
  isExpanded: Boolean,
  private val ignoreInsetsChanges: Boolean,
) : DraggableLayout(context, actionListener), ActionListener {

  private val type = campaign.badgeType()

  override val draggableView = badgeAlignment(campaign.badgeLayout()).let {
    ExpandableBadgeView(context, campaign, false, it, this, this).also {
      // The campaign's vertical offset is applied through translationY, not through layout
      // margins.
      it.translationY = campaign.badgeOffsetY()
    }
  }

  /**
   * View.y includes translationY, so this reports the offset set above plus the view's layout top.
   */
  val topMargin: Int get() = draggableView.y.toInt()

  val expanded: Boolean get() = draggableView.expanded

  override fun onTap() {
    if (type == 1) {
      // The check runs before the toggle. The deep link therefore opens only when an already
      // expanded badge is tapped, and that tap also collapses it.
      if (draggableView.expanded && hasDeepLinkBadge(campaign)) {
        displayDeepLink(context, campaign)
      }
      draggableView.toggleExpanded(true, false)
    } else {
      actionListener.onTap()
    }

    // Both branches end by snapping the badge to an edge, so a tap that changes the expanded width
    // cannot leave it between edges.
    moveBadgeToEdge()
  }

  override fun onClose() {
    actionListener.onClose()
  }

  override fun onAction(errorCode: ErrorCode?, map: Map<*, *>?) {
    actionListener.onAction(errorCode, map)
  }

  private val insetsListener: WindowInsetsController.OnControllableInsetsChangedListener =
    WindowInsetsController.OnControllableInsetsChangedListener { _, typeMask ->
      // re-apply the layout when controllable insets change
      adjustVerticalMargins(rootView ?: return@OnControllableInsetsChangedListener, this, context)
    }

  init {
    // The limits are computed again in onSizeChanged once the real width is known.
    updateEdgeLimits()

    clipChildren = false

    addView(deleteButton)
    addView(draggableView)

    // The saved expanded state is restored only for expandable type-1 campaigns; other badges keep
    // their default state.
    if (type == 1 && campaign.isExpandable()) {
      draggableView.toggleExpanded(isExpanded, false)
    }

    // do this in post loop to make sure this view is in proper place
    post {
      moveBadgeToEdge(true)
    }
  }

  private fun updateEdgeLimits() {
    // Example: messageWidth 200, gap 8, edgeMargin 16, badgeSize 48, viewWidth 1080 gives
    // leftEdgeX = -200 - 8 + 16 = -192 and rightEdgeX = 1080 - 16 - 48 - 200 - 8 = 808.
    leftEdgeX = -draggableView.messageWidth - dimension.messageGap() + dimension.edgeMargin()
    rightEdgeX = viewWidth - dimension.edgeMargin() - dimension.badgeSize -
      draggableView.messageWidth - dimension.messageGap()
  }

  override fun relayout() {
    // The badge faces away from the edge it is docked on. The campaign's stored alignment is
    // rewritten to match that side.
    when (direction) {
      Direction.RIGHT -> {
        draggableView.setBadgeDirection(Direction.LEFT)
        campaign.badgeLayout()?.align = "topLeft"
      }
      Direction.LEFT -> {
        draggableView.setBadgeDirection(Direction.RIGHT)
        campaign.badgeLayout()?.align = "topRight"
      }
      else -> {}
    }
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)

    MinevelLogger.Loggers.d("onSizeChanged: %dx%d -> %dx%d", oldw, oldh, w, h)

    // The new size is stored before posting, so the posted block reads the current width.
    viewWidth = w
    viewHeight = h

    // do this in post loop to make sure this view is in proper place
    post {
      // The message drawable is rebuilt for the new width before the limits are recomputed, so
      // updateEdgeLimits reads the updated message width.
      draggableView.setupMessageDrawable(viewWidth)
      updateEdgeLimits()

      moveBadgeToEdge(true)
    }
  }

  override fun onError(e: Throwable?) {
    actionListener.onError(e)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // listen for controllable insets changes
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !ignoreInsetsChanges) {
      // The same condition guards the removal in onDetachedFromWindow, so every add has a matching
      // remove.
      rootView?.windowInsetsController?.addOnControllableInsetsChangedListener(insetsListener)
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    // no more callback
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && !ignoreInsetsChanges) {
      rootView?.windowInsetsController?.removeOnControllableInsetsChangedListener(insetsListener)
    }
  }
}
