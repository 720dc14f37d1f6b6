/*
 * Declares paired start and stop calls for each page kind: activities, support and platform
 * fragments, and WebViews. Native pages take Attributes and an optional scrollable view. Stop
 * calls take only the page, and setDataCollection turns collection on or off as a whole.
 */
package com.minevel.sdk.aideal

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * Behaviour logging of pages (activities, fragments, WebViews) and user actions.
 */
interface AiDeal {
    fun startLogging(activity: Activity, attributes: Attributes)

    fun startLogging(activity: Activity, scrollableView: View, attributes: Attributes)

    fun startLogging(fragment: Fragment, attributes: Attributes)

    fun startLogging(fragment: Fragment, scrollableView: View, attributes: Attributes)

    fun startLogging(fragment: android.app.Fragment, attributes: Attributes)

    fun startLogging(fragment: android.app.Fragment, scrollableView: View, attributes: Attributes)

    fun startLogging(webView: WebView)

    fun stopLogging(activity: Activity)

    fun stopLogging(fragment: Fragment)

    fun stopLogging(fragment: android.app.Fragment)

    fun stopLogging(webView: WebView)

    fun logAction(action: Action)

    fun setDataCollection(enabled: Boolean)
}
