/*
 * Shared helpers for in-app messages. The tracking functions build a small JSON payload keyed by
 * notificationId and pass it to QuantumCoordinator's trackEventWithParams. They drop the event
 * when the id is negative, and they log a JSONException at debug level instead of throwing it.
 * displayDeepLink uses these for a click: it converts the campaign's params to a Bundle, records
 * the click time, logs qg_inapp_clicked through logClicked and then opens the link. The remaining
 * functions handle layout: they pick the badge side, test for a deep-link badge, and set a view's
 * top and bottom margins from window insets and any visible action bar.
 */
package com.minevel.aiqua.sdk.inapp

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.minevel.aiqua.sdk.QuantumCoordinator
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.aiqua.sdk.inapp.model.Badge
import com.minevel.aiqua.sdk.inapp.model.InAppContent
import com.minevel.aiqua.sdk.inapp.precondition.PreconditionException
import com.minevel.aiqua.sdk.inapp.ui.Direction
import com.minevel.common.MinevelLogger

import org.json.JSONException
import org.json.JSONObject

/**
 * Log in app events that have no custom parameters besides the optional type.
 *
 * @param notificationId if negative number, just ignore it indicating notificationId is invalid.
 */
fun trackNotificationEvent(context: Context, eventName: String, notificationId: Long, type: Int? = null) {
    if (notificationId < 0) return
    try {
        val params = JSONObject()
        params.put("notificationId", notificationId)
        // type is added only when given, so a null type sends just notificationId.
        type?.also {
            params.put("type", it)
        }
        QuantumCoordinator.getInstance(context).trackEventWithParams(eventName, params)
    } catch (e: JSONException) {
        MinevelLogger.d(e, "Log JSONException")
    }
}

/**
 * Log IAM closed event
 *
 * @param notificationId if negative number, will ignore the event.
 */
fun logClosed(context: Context, notificationId: Long) {
    if (notificationId < 0) return
    try {
        val params = JSONObject()
        params.put("notificationId", notificationId)
        QuantumCoordinator.getInstance(context).trackEventWithParams("qg_inapp_closed", params)
    } catch (e: JSONException) {
        MinevelLogger.d(e, "Log qg_inapp_closed failed.")
    }
}

/**
 * Log IAM toggled event
 *
 * @param notificationId if negative number, will ignore the event.
 */
fun logToggled(context: Context, notificationId: Long, state: String) {
    if (notificationId < 0) return
    try {
        val params = JSONObject()
        params.put("notificationId", notificationId)
        params.put("state", state)
        QuantumCoordinator.getInstance(context).trackEventWithParams("qg_inapp_toggled", params)
    } catch (e: JSONException) {
        MinevelLogger.d(e, "Log qg_inapp_toggled failed.")
    }
}

/**
 * Log IAM clicked event
 *
 * @param notificationId if negative number, will ignore the event.
 */
fun logClicked(context: Context, notificationId: Long, actionId: Int?, qgTag: String?) {
    if (notificationId < 0) return
    try {
        val params = JSONObject()
        params.put("notificationId", notificationId)
        // An empty or null qgTag is left out rather than sent as an empty value, and actionId is
        // likewise added only when non-null.
        if (!qgTag.isNullOrEmpty()) params.put("qgTag", qgTag)
        actionId?.also { params.put("actionId", it) }
        QuantumCoordinator.getInstance(context).trackEventWithParams("qg_inapp_clicked", params)
    } catch (e: JSONException) {
        MinevelLogger.d(e, "Log qg_inapp_clicked failed.")
    }
}

fun displayDeepLink(context: Context, campaign: InAppContent) {
    val deepLink = campaign.deepLink
    // With no link, nothing is recorded: the click time and qg_inapp_clicked are written only for
    // campaigns that go on to open a link.
    if (deepLink.isEmpty()) return

    val notificationId = campaign.notificationId
    val deepLinkParams = campaign.params
    val qgTag = campaign.qgTag
    val bundle: Bundle? = deepLinkParams?.let { params ->
        val map = HashMap<String, Any?>()
        // Each key is copied with its value into map; the map returned by associateWith itself is
        // not used.
        params.keys.asSequence().associateWith { map[it] = params[it] }
        // If the params can't be turned into a Bundle, bundle becomes null and the link still
        // opens, just without extras.
        try {
            SdkUtil.mapToBundle(map)
        } catch (e: PreconditionException) {
            MinevelLogger.e(e, "Log displayDeepLink convertToBundle failed.")
            null
        }
    }
    // Click time and the click event are both recorded before openDeepLink is called, and
    // logClicked gets no actionId here.
    SdkUtil.saveLastClickNotificationTime(context, notificationId)
    logClicked(context, notificationId, null, qgTag)
    SdkUtil.openDeepLink(context, deepLink, bundle)
}

fun badgeAlignment(badge: Badge?): Direction {
    // Any align other than "topRight", and a null badge too, resolves to LEFT.
    badge?.run {
        return when (align) {
            "topLeft" -> Direction.LEFT
            "topRight" -> Direction.RIGHT
            else -> Direction.LEFT
        }
    }
    return Direction.LEFT
}

fun hasDeepLinkBadge(campaign: InAppContent): Boolean {
    // A null badge gives false, and so does a badge flagged asDeepLink on a campaign that isn't a
    // deep link.
    return campaign.isDeepLink && campaign.badge?.asDeepLink == true
}

fun adjustVerticalMargins(rootView: View, view: View, context: Context) {
    MinevelLogger.d("adjusting vertical margins (insets) for in-apps")
    // Root insets are null before rootView is attached to a window, and then the margins are left
    // unchanged.
    ViewCompat.getRootWindowInsets(rootView)?.let { insets ->
        var topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        // a visible action bar's height takes precedence over the top inset
        actionBarHeight(context).let { if (it > 0) topInset = it }
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // The cast assumes the view's parent gives it margin-supporting layout params; any other
        // type throws ClassCastException.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // Layout params are reassigned only when a margin differs, so repeated calls with the same
        // insets don't request a new layout. Example: status bar 63, visible action bar 147 and
        // navigation bar 126 give top 147 and bottom 126; with no action bar the top is 63.
        if (params.topMargin != topInset || params.bottomMargin != bottomInset) {
            params.topMargin = topInset
            params.bottomMargin = bottomInset
            view.layoutParams = params
        }
    }
}

private fun actionBarHeight(context: Context): Int {
    // The AppCompat action bar is tried first; if it is absent or hidden, the platform action bar
    // of the same activity is checked next.
    if (context is AppCompatActivity) context.supportActionBar?.also { actionBar ->
        if (actionBar.isShowing) {
            return actionBar.height
        }
    }
    if (context is Activity) {
        context.actionBar?.also { actionBar ->
            if (actionBar.isShowing) return actionBar.height
        }
    }
    // 0 is returned when neither bar shows or context is not an Activity, such as an application
    // context, and adjustVerticalMargins treats 0 as no action bar.
    return 0
}

fun isEdgeToEdgeOptedOut(context: Context): Boolean {
    val value = TypedValue()
    // This is true only when the theme defines the attribute and its resolved boolean is set, so
    // an undefined attribute counts as not opted out.
    return context.theme.resolveAttribute(android.R.attr.windowOptOutEdgeToEdgeEnforcement,
        value, true) && value.data != 0
}
