/*
 * A clickable text span that opens a fixed contact form in WebViewActivity when tapped, and draws
 * its text in the hyperlink colour with an underline; the dialog binding is used only to reach a
 * Context through textContent.
 */
package jp.co.sydato.crm.adk.ui.rakuten

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import jp.co.sydato.crm.adk.databinding.RakutenErrorDialogBinding
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.tullys.app.R

class ContactLinkSpan(
    private val binding: RakutenErrorDialogBinding
) : ClickableSpan() {
    override fun onClick(widget: View) {
        WebViewActivity.openUrl(
            binding.textContent.context,
            "https://rpointcard.faq.rakuten.net/form/ask2"
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(binding.textContent.context, R.color.hyperlink_blue)
        ds.isUnderlineText = true
    }
}
