/*
 * Reads the in-app dimension resources once, at construction, and keeps them as pixel floats,
 * since Resources.getDimension applies the display metrics.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context
import com.syleza.qg.R

internal class InAppDimens(context: Context) {

    /**
     * Each value is fixed when the object is built; a new instance is needed to pick up a
     * configuration change.
     */
    val badgeSize: Float = context.resources.getDimension(R.dimen.badge_size)
    val badgeMargin: Float = context.resources.getDimension(R.dimen.badge_margin)
    val closeButtonSize: Float = context.resources.getDimension(R.dimen.close_button_size)
    val shadowSize: Float = context.resources.getDimension(R.dimen.shadow_size)
    val shadowShiftX: Float = context.resources.getDimension(R.dimen.shadow_shift_X)
    val shadowShiftY: Float = context.resources.getDimension(R.dimen.shadow_shift_Y)
    val deleteButtonSize: Float = context.resources.getDimension(R.dimen.delete_button_size)
    val deleteButtonBottomMargin: Float = context.resources.getDimension(R.dimen.delete_button_bottom_margin)
    val deleteDistance: Float = context.resources.getDimension(R.dimen.delete_distance)
    val messageStartMargin: Float = context.resources.getDimension(R.dimen.message_start_margin)
    val messageEndMargin: Float = context.resources.getDimension(R.dimen.message_end_margin)

    /** The gap between the badge and its bubble. */
    fun messageGap() = messageStartMargin

    /** The badge's distance from the screen edge it sits on. */
    fun edgeMargin() = badgeMargin
}
