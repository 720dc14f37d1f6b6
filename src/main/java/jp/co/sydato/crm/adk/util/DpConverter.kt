/*
 * Converts dp to pixels through the display metrics and truncates the result: 3 dp at density 1.5
 * gives 4.
 */
package jp.co.sydato.crm.adk.util

import android.content.Context
import android.util.TypedValue

class DpConverter(private val context: Context) {

    fun toPixels(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }
}
