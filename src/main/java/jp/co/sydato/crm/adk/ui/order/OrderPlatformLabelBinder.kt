/*
 * Fills a TextView with a platform label. The label is a prefix resource, chosen as web or app by
 * isWebOrder, followed by a shared suffix, and only the prefix is shown in bold.
 */
package jp.co.sydato.crm.adk.ui.order

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.widget.TextView
import jp.co.tullys.app.R

fun setPlatformLabel(view: TextView, isWebOrder: Boolean) {
    if (isWebOrder) {
        val prefix = view.context.getString(R.string.order_platform_label_web)
        val suffix = view.context.getString(R.string.order_platform_label_suffix)
        val spannableString = SpannableStringBuilder(prefix).append(suffix).apply {
            // The bold span covers indexes 0 until prefix.length with no flags. For example, a
            // 3-character prefix and a 4-character suffix give characters 0–2 in bold and 3–6 in
            // normal weight.
            setSpan(StyleSpan(Typeface.BOLD), 0, prefix.length, 0)
        }
        view.text = spannableString
    } else {
        val prefix = view.context.getString(R.string.order_platform_label_app)
        val suffix = view.context.getString(R.string.order_platform_label_suffix)
        val spannableString = SpannableStringBuilder(prefix).append(suffix).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, prefix.length, 0)
        }
        view.text = spannableString
    }
}
