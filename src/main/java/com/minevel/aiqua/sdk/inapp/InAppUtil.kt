/*
 * Holds one check for in-app views: any context that is not an Activity counts as preview mode.
 */
package com.minevel.aiqua.sdk.inapp

import android.app.Activity
import android.content.Context

object InAppUtil {
    /**
     * An in-app built outside an activity (a preview) has no window of its own, so its views
     * leave the window's insets alone.
     */
    @JvmStatic
    fun isPreviewMode(context: Context) = context !is Activity
}
