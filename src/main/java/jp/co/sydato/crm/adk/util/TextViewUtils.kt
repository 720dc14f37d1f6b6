/*
 * Builds "date  title >>" text with an underline and trims it to two lines, and turns on underline
 * paint for a view. setDateAndTitle posts the work so that lineCount and layout are known.
 */
package jp.co.sydato.crm.adk.util

import android.graphics.Paint
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.widget.TextView

fun TextView.setDateAndTitle(date: String, title: String) {
    post { this.applyDateAndTitle(date, title) }
}

private fun TextView.applyDateAndTitle(date: String, title: String) {
    val sb = SpannableStringBuilder(date)
    sb.append("  ")
    // Line breaks are stripped so the title flows on as one run.
    sb.append(title.replace("\r", "").replace("\n", ""))
    sb.append(" >>")
    // The underline starts at the second space, so for a 10-character date it covers index 11 to
    // the end.
    sb.setSpan(UnderlineSpan(), date.length + 1, sb.length, 0)
    text = sb

    if (lineCount > 2) {
        val layout = layout ?: return
        val end = layout.getLineEnd(1)
        if (text.length > end) {
            // 2行目の末尾を省略記号に置き換えて2行に収める
            val newText = text.subSequence(0, end - 4).toString() + "… >>"
            val truncatedText = SpannableStringBuilder(newText)
            TextUtils.copySpansFrom(sb, 0, newText.length, Object::class.java, truncatedText, 0)
            text = truncatedText
        }
    }
}

fun TextView.applyUnderline() {
    // Assigning replaces every paint flag, which is why anti-aliasing is set again next.
    paint.flags = Paint.UNDERLINE_TEXT_FLAG
    paint.isAntiAlias = true
}

object TextViewUtils {
    fun applyUnderline(textView: TextView) = textView.applyUnderline()
}
