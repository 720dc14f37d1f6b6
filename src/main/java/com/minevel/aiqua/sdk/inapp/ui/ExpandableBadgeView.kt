/*
 * Builds a draggable badge that, for campaigns with the expandable layout, shows a text bubble and
 * optional close button beside the badge on the side given by the inherited direction. Init
 * inflates the badge layout, wires the optional badge close button, finds both bubble views and
 * bubble close buttons, and sizes the bubbles. toggleExpanded flips the shared expanded flag,
 * either instantly through toggleMessages or animated through toggleMessagesWithTracking, which
 * also logs "open" or "close" and may dispatch the action listener when a collapse ends.
 * setBadgeDirection shows only the current side, matching that flag.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import com.minevel.aiqua.sdk.InAppManager.ActionListener
import com.minevel.aiqua.sdk.inapp.InAppException
import com.minevel.aiqua.sdk.inapp.displayDeepLink
import com.minevel.aiqua.sdk.inapp.logToggled
import com.minevel.aiqua.sdk.inapp.model.InAppContent
import com.syleza.qg.R

/**
 * The expanded argument only seeds the expanded property, and badgeDirection and the listeners are
 * handed to the base class.
 */
internal class ExpandableBadgeView @Throws(InAppException::class) constructor(
    context: Context,
    campaign: InAppContent,
    expanded: Boolean,
    badgeDirection: Direction,
    actionListener: ActionListener,
    wiggleListener: DraggableBadge.DragListener,
) :
    DraggableBadge(
        context, campaign, badgeDirection, actionListener, wiggleListener
    ) {

    /**
     * Every completed toggle flips this, and setBadgeDirection reads it to decide whether the
     * current side is shown.
     */
    var expanded: Boolean = expanded
    private val layout: Int = campaign.layout
    override val badgeView: GifView
    private val leftMessage: MessageView?
    private val rightMessage: MessageView?
    private val badgeCloseButton: CloseButton?
    private val leftCloseButton: CloseButton?
    private val rightCloseButton: CloseButton?
    private var messageHeight = 0
    var messageWidth = 0

    /**
     * Does nothing unless the layout is expandable and both bubbles exist; a direction other than
     * LEFT or RIGHT leaves expanded unchanged. The side matching the direction is toggled and the
     * opposite side is only posed. The offset is a third of messageWidth, negative for LEFT:
     * messageWidth 300 gives -100 px.
     */
    fun toggleExpanded(animate: Boolean, tracked: Boolean) {
        if (layout == LAYOUT_EXPANDABLE && leftMessage != null && rightMessage != null) {
            if (animate) {
                when (direction) {
                    Direction.LEFT -> toggleMessagesWithTracking(
                        leftMessage,
                        rightMessage,
                        leftCloseButton,
                        rightCloseButton,
                        -messageWidth / 3.0f,
                        tracked
                    )

                    Direction.RIGHT -> toggleMessagesWithTracking(
                        rightMessage,
                        leftMessage,
                        rightCloseButton,
                        leftCloseButton,
                        messageWidth / 3.0f,
                        tracked
                    )

                    else -> {}
                }
            } else {
                when (direction) {
                    Direction.LEFT -> toggleMessages(
                        leftMessage,
                        rightMessage,
                        leftCloseButton,
                        rightCloseButton,
                        -messageWidth / 3.0f
                    )

                    Direction.RIGHT -> toggleMessages(
                        rightMessage,
                        leftMessage,
                        rightCloseButton,
                        leftCloseButton,
                        messageWidth / 3.0f
                    )

                    else -> {}
                }
            }
            // The badge is raised above the bubbles, then a visible badge close button above the
            // badge, so shrinking bubbles draw beneath both.
            badgeView.bringToFront()
            if (badgeCloseButton != null && badgeCloseButton.visibility == VISIBLE) {
                badgeCloseButton.bringToFront()
            }
        }
    }

    /**
     * Uses the shadowed drawable and sends clicks straight to the action listener; returns the
     * same button, or null when the campaign has no badge close button.
     */
    private fun setupCloseButton(): CloseButton? {
        if (badgeCloseButton != null) {
            badgeCloseButton.setDrawable(true)
            badgeCloseButton.setOnClickListener { actionListener.dispatch() }
            badgeCloseButton.visibility = VISIBLE
        }
        return badgeCloseButton
    }

    /**
     * Sets the collapsed pose that is both the instant collapsed state and the starting point of
     * animateIn: 30% alpha, half scale, shifted by translateX. A bubble (shiftY) taller than the
     * badge is also lifted by a quarter of the difference: messageHeight 120 and badgeSize 80 give
     * translateY -10.
     */
    private fun prepareCollapsed(view: View, translateX: Float, shiftY: Boolean) {
        var translateY = 0.0f
        if (shiftY && messageHeight > dimension.badgeSize) {
            translateY = -(messageHeight - dimension.badgeSize) / 4.0f
        }
        view.alpha = 0.3f
        view.translationX = translateX
        view.translationY = translateY
        view.scaleX = 0.5f
        view.scaleY = 0.5f
    }

    /**
     * Instant toggle with no logging or dispatch. Collapsing poses both sides but hides only
     * fromView and its button, because the opposite side is kept invisible by init and
     * setBadgeDirection; expanding resets both poses but shows only the current side.
     */
    private fun toggleMessages(
        fromView: MessageView,
        toView: MessageView,
        fromButton: CloseButton?,
        toButton: CloseButton?,
        translateX: Float
    ) {
        if (expanded) {
            prepareCollapsed(fromView, translateX, true)
            prepareCollapsed(toView, -translateX, true)
            fromView.visibility = INVISIBLE
            if (fromButton != null && toButton != null) {
                prepareCollapsed(fromButton, translateX, false)
                prepareCollapsed(toButton, -translateX, false)
                fromButton.visibility = INVISIBLE
            }
            expanded = false
        } else {
            resetView(fromView)
            resetView(toView)
            fromView.visibility = VISIBLE
            if (fromButton != null && toButton != null) {
                resetView(fromButton)
                resetView(toButton)
                fromButton.visibility = VISIBLE
            }
            expanded = true
        }
    }

    /**
     * Animated counterpart of toggleMessages: only the current side animates, while the opposite
     * side is snapped to the matching pose so a later direction change shows it consistently. The
     * log entry is written at once, before the animation ends.
     */
    private fun toggleMessagesWithTracking(
        fromView: MessageView,
        toView: MessageView,
        fromButton: CloseButton?,
        toButton: CloseButton?,
        translateX: Float,
        tracked: Boolean
    ) {
        if (expanded) {
            animateOut(fromView, translateX, true, tracked)
            prepareCollapsed(toView, -translateX, true)
            if (fromButton != null && toButton != null) {
                // The button gets shiftY false, so only the bubble's end action can dispatch the
                // action listener for this collapse.
                animateOut(fromButton, translateX, false, tracked)
                prepareCollapsed(toButton, -translateX, false)
            }
            logToggled(
                context, notificationId,
                "close"
            )
            expanded = false
        } else {
            animateIn(fromView, translateX, true)
            resetView(toView)
            if (fromButton != null && toButton != null) {
                animateIn(fromButton, translateX, false)
                resetView(toButton)
            }
            logToggled(
                context, notificationId,
                "open"
            )
            expanded = true
        }
    }

    /**
     * Shows the view in the collapsed pose, then animates it to full alpha, zero offset and full
     * scale over 200 ms with deceleration; inflate is forwarded as shiftY, so only bubbles start
     * lifted.
     */
    private fun animateIn(target: View, fromX: Float, inflate: Boolean) {
        target.visibility = VISIBLE
        prepareCollapsed(target, fromX, inflate)
        val animator = target.animate()
        animator.alpha(1.0f)
        animator.translationX(0.0f)
        animator.translationY(0.0f)
        animator.scaleX(1.0f)
        animator.scaleY(1.0f)
        animator.setDuration(200)
        animator.setInterpolator(DecelerateInterpolator(1.0f))
        animator.start()
    }

    /**
     * Starts from the reset pose and animates, accelerating over 200 ms, to the same pose
     * prepareCollapsed would set; the view is hidden only once the animation ends.
     */
    private fun animateOut(target: View, toX: Float, shiftY: Boolean, tracked: Boolean) {
        target.visibility = VISIBLE
        resetView(target)
        var translateY = 0.0f
        if (shiftY && messageHeight > dimension.badgeSize) {
            translateY = -(messageHeight - dimension.badgeSize) / 4.0f
        }
        val animator = target.animate()
        animator.alpha(0.3f)
        animator.translationX(toX)
        animator.translationY(translateY)
        animator.scaleX(0.5f)
        animator.scaleY(0.5f)
        animator.setDuration(200)
        animator.withEndAction {
            target.setVisibility(INVISIBLE)
            // After hiding, a bubble collapse dispatches the action listener when the caller asked
            // for tracking or the campaign tracks closes.
            if (shiftY && (tracked || campaign.isCloseTracked)) {
                actionListener.dispatch()
            }
        }
        animator.setInterpolator(AccelerateInterpolator(1.0f))
        animator.start()
    }

    private fun resetView(target: View): View {
        target.alpha = 1.0f
        target.translationX = 0.0f
        target.translationY = 0.0f
        target.scaleX = 1.0f
        target.scaleY = 1.0f
        return target
    }

    /**
     * Stores the direction. For expandable layouts it always hides the opposite side and shows the
     * current side's bubble and button only when expanded; the null checks cover campaigns without
     * message close buttons.
     */
    fun setBadgeDirection(direction: Direction) {
        this.direction = direction
        if (layout == LAYOUT_EXPANDABLE) {
            when (direction) {
                Direction.LEFT -> {
                    if (expanded) {
                        if (leftMessage != null) {
                            leftMessage.setVisibility(VISIBLE)
                        }
                        if (leftCloseButton != null) {
                            leftCloseButton.setVisibility(VISIBLE)
                        }
                    } else {
                        if (leftMessage != null) {
                            leftMessage.setVisibility(INVISIBLE)
                        }
                        if (leftCloseButton != null) {
                            leftCloseButton.setVisibility(INVISIBLE)
                        }
                    }
                    if (rightMessage != null) {
                        rightMessage.setVisibility(INVISIBLE)
                    }
                    if (rightCloseButton != null) {
                        rightCloseButton.setVisibility(INVISIBLE)
                    }
                }

                Direction.RIGHT -> {
                    if (leftMessage != null) {
                        leftMessage.setVisibility(INVISIBLE)
                    }
                    if (leftCloseButton != null) {
                        leftCloseButton.setVisibility(INVISIBLE)
                    }
                    if (expanded) {
                        if (rightMessage != null) {
                            rightMessage.setVisibility(VISIBLE)
                        }
                        if (rightCloseButton != null) {
                            rightCloseButton.setVisibility(VISIBLE)
                        }
                    } else {
                        if (rightMessage != null) {
                            rightMessage.setVisibility(INVISIBLE)
                        }
                        if (rightCloseButton != null) {
                            rightCloseButton.setVisibility(INVISIBLE)
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * The bubbles are sized first so messageHeight is known, then each gets a top margin that
     * centres it against a taller badge: badgeSize 80 and messageHeight 50 give margin 15, and a
     * bubble taller than the badge gets 0.
     */
    private fun setupMessages() {
        if (layout == LAYOUT_EXPANDABLE) {
            setupMessageDrawable(resources.displayMetrics.widthPixels)
            val text = campaign.messageText
            val margin =
                Math.max(dimension.badgeSize.toInt() - messageHeight, 0) / 2
            val setup: (MessageView) -> Unit = {
                it.text = text
                it.setContentDescription(text)
                (it.layoutParams as RelativeLayout.LayoutParams).setMargins(0, margin, 0, 0)
                it.setOnClickListener {
                    // A bubble tap opens the campaign deep link, then collapses with forced
                    // tracking only when the action URL is non-empty and the action is enabled.
                    displayDeepLink(context, campaign)
                    toggleExpanded(
                        true, campaign.actionUrl.isNotEmpty() && campaign.isActionEnabled
                    )
                }
            }
            leftMessage?.let { setup(it) }
            rightMessage?.let { setup(it) }
        } else {
            messageHeight = 0
            messageWidth = 0
        }
    }

    /**
     * Can be called again with a new screen width to rebuild both bubbles. maxWidth is what
     * remains after the badge, its margin and the bubble margins: 1080 - 16 - 80 - 8 - 8 gives
     * 968. The left drawable's intrinsic size stands for both sides.
     */
    fun setupMessageDrawable(screenWidth: Int) {
        if (layout == LAYOUT_EXPANDABLE) {
            val maxWidth =
                screenWidth - dimension.badgeMargin - dimension.badgeSize - dimension.messageStartMargin - dimension.messageEndMargin
            val text = campaign.messageText
            val leftDrawable = BubbleDrawable(context, text, maxWidth, Direction.LEFT)
            val rightDrawable = BubbleDrawable(context, text, maxWidth, Direction.RIGHT)
            messageHeight = leftDrawable.intrinsicHeight
            messageWidth = leftDrawable.intrinsicWidth
            leftMessage?.setImageDrawable(leftDrawable)
            rightMessage?.setImageDrawable(rightDrawable)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing 0 for both specs means MeasureSpec.UNSPECIFIED with size 0, so the parent's
        // constraints are ignored when measuring.
        super.onMeasure(0, 0)
    }

    init {
        // Without clipping, scaled and translated bubbles can draw outside this view's bounds.
        clipChildren = false
        clipToPadding = false
        View.inflate(context, R.layout.inapp_badge, this)
        badgeView = findViewById(
            R.id.badgeView
        )
        setBadgeView(campaign)
        if (campaign.isBadgeCloseButtonEnabled) {
            badgeCloseButton = findViewById(
                R.id.badgeCloseButton
            )
            setupCloseButton()
        } else {
            badgeCloseButton = null
        }
        if (layout == LAYOUT_EXPANDABLE) {
            // Both bubbles start invisible and appear only through setBadgeDirection or a toggle.
            leftMessage = findViewById<MessageView>(
                R.id.leftMessage
            ).apply { setVisibility(INVISIBLE) }
            rightMessage = findViewById<MessageView>(
                R.id.rightMessage
            ).apply { setVisibility(INVISIBLE) }
            setupMessages()
            if (campaign.isMessageCloseButtonEnabled) {
                val leftButton = findViewById<CloseButton>(R.id.leftMsgCloseButton)
                leftCloseButton = leftButton
                leftButton.setVisibility(INVISIBLE)
                val rightButton = findViewById<CloseButton>(R.id.rightMsgCloseButton)
                rightCloseButton = rightButton
                rightButton.setVisibility(INVISIBLE)
                // Bubble close buttons collapse with animation but no forced tracking, so dispatch
                // then depends on campaign.isCloseTracked.
                val setupMessageCloseButton = { button: CloseButton ->
                    button.setDrawable(true)
                    button.setOnClickListener { toggleExpanded(true, false) }
                }
                setupMessageCloseButton(leftButton)
                setupMessageCloseButton(rightButton)
            } else {
                leftCloseButton = null
                rightCloseButton = null
            }
            // Only a badge that starts expanded shows its current side now; otherwise everything
            // stays hidden until the first toggle.
            if (this.expanded) {
                setBadgeDirection(badgeDirection)
            }
        } else {
            // With no bubbles, toggleExpanded does nothing and setBadgeDirection only stores the
            // direction.
            leftMessage = null
            rightMessage = null
            messageHeight = 0
            messageWidth = 0
            leftCloseButton = null
            rightCloseButton = null
        }
    }

    companion object {
        // Campaign layout whose badge shows expandable message bubbles
        private const val LAYOUT_EXPANDABLE = 1
    }
}
