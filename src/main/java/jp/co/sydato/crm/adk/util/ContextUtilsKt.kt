/*
 * Context helpers: dpToPx rounds to nearest (3 dp at density 1.5 gives 4.5 + 0.5 = 5), and
 * startActivitySafely drops ActivityNotFoundException.
 */
package jp.co.sydato.crm.adk.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent

fun Context.dpToPx(dip: Int): Int {
    val scale = resources.displayMetrics.density
    return ((dip * scale) + 0.5f).toInt()
}

fun Context.startActivitySafely(intent: Intent) {
    try { startActivity(intent) } catch (ignored: ActivityNotFoundException) {}
}
