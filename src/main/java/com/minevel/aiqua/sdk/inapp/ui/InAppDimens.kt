package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import com.syleza.qg.R

/**
 * Reads every dimension once at construction, in pixels as Float, for the given context's
 * resources.
 */
internal class InAppDimens(context: Context) {

    /**
     * Values come from the context's current resources, so a new instance is needed to see a
     * configuration change.
     */
    private val badgeSize: Float = context.resources.getDimension(R.dimen.badge_size)
    private val badgeMargin: Float = context.resources.getDimension(R.dimen.badge_margin)
    private val closeButtonSize: Float = context.resources.getDimension(R.dimen.close_button_size)
    private val shadowSize: Float = context.resources.getDimension(R.dimen.shadow_size)
    private val shadowShiftX: Float = context.resources.getDimension(R.dimen.shadow_shift_X)
    private val shadowShiftY: Float = context.resources.getDimension(R.dimen.shadow_shift_Y)
    private val deleteButtonSize: Float = context.resources.getDimension(R.dimen.delete_button_size)
    private val deleteButtonBottomMargin: Float = context.resources.getDimension(R.dimen.delete_button_bottom_margin)
    /**
     * Kept as Float; callers convert with toInt where they need whole pixels.
     */
    private val deleteDistance: Float = context.resources.getDimension(R.dimen.delete_distance)
    private val messageStartMargin: Float = context.resources.getDimension(R.dimen.message_start_margin)
    private val messageEndMargin: Float = context.resources.getDimension(R.dimen.message_end_margin)

    fun getBadgeMargin() = badgeMargin
    fun getBadgeSize() = badgeSize
    fun getCloseButtonSize() = closeButtonSize
    fun getShadowSize() = shadowSize
    fun getShadowShiftX() = shadowShiftX
    fun getShadowShiftY() = shadowShiftY
    fun getDeleteButtonSize() = deleteButtonSize
    fun getDeleteButtonBottomMargin() = deleteButtonBottomMargin
    fun getDeleteDistance() = deleteDistance
    fun getMessageStartMargin() = messageStartMargin
    fun getMessageEndMargin() = messageEndMargin
}
