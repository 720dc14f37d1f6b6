/*
 * Shows a dialog with two texts whose fixed phrases are highlighted. The dialog is sized to the
 * screen width minus a margin on each side, and only its button closes it. onViewCreated resizes
 * the window and binds the inflated layout to the fragment. It then styles both texts through
 * applyColorAndStyle and wires the button. A close click dismisses the dialog first and then runs
 * the optional callback.
 */
package jp.co.sydato.crm.adk.ui.rakuten

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.RakutenCardScreenDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

class RakutenCardDialog (
    private val closeCallback: (() -> Unit)? = null
) : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.rakuten_card_screen_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Together with isCancelable = false from onCreate, neither a back press nor a tap outside
        // closes the dialog, so the close button is the only way out.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        resizeDialogWindow()
        // The view was inflated without a binding (onCreateView), so bind makes one; the !! throws
        // only if the layout is no data-binding layout.
        val binding = DataBindingUtil.bind<RakutenCardScreenDialogBinding>(view)!!
        binding.item = this
        setupTermsText(binding)
        setupCardText(binding)

        binding.btnClose.setDebouncedClickListener {
            dismiss()
            closeCallback?.invoke()
        }
    }

    private fun resizeDialogWindow() {
        dialog?.window?.let {
            val rect = it.attributes
            // This is 19 dp per side in pixels. At density 3.0 it is 57 px, so on a 1080 px wide
            // screen the window width becomes 1080 - 114 = 966 px.
            val padding = (19 * resources.displayMetrics.density).toInt()
            rect.width = Resources.getSystem().displayMetrics.widthPixels - (padding * 2)
            rect.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = rect
            it.decorView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun setupTermsText(binding: RakutenCardScreenDialogBinding) {
        val descriptionText = getString(R.string.card_rakuten_dialog_content1)
        val spannableString = SpannableStringBuilder(descriptionText)
        val  colorText = ContextCompat.getColor(binding.root.context, R.color.ue_red)

        val section1 = "お会計前に、"
        // The string resource must contain this phrase exactly. If indexOf finds nothing it
        // returns -1, and setSpan throws for the negative start.
        val sectionStart = descriptionText.indexOf(section1)
        applyColorAndStyle(spannableString, sectionStart, sectionStart + section1.length, colorText)
        val section2 = "※決済後に、楽天ポイントを付けることはできません。"
        val sectionStart2 = descriptionText.indexOf(section2)
        applyColorAndStyle(spannableString, sectionStart2, sectionStart2 + section2.length, colorText)

        binding.titleView.text = spannableString
    }

    private fun setupCardText(binding: RakutenCardScreenDialogBinding) {
        val descriptionText = getString(R.string.card_rakuten_dialog_content2)
        val spannableString = SpannableStringBuilder(descriptionText)
        val colorText = ContextCompat.getColor(binding.root.context, R.color.green)

        val section1 = "サンプルカード"
        val sectionStart = descriptionText.indexOf(section1)
        // Only this phrase is also underlined, and it uses the green color instead of the red one.
        applyColorAndStyle(spannableString, sectionStart, sectionStart + section1.length, colorText, true)

        binding.descriptionView.text = spannableString
    }

    /**
     * Covers the range from start up to but not including end, so start must be at least 0 and end
     * must lie within the text. Each call adds new span objects rather than reusing them.
     */
    private fun applyColorAndStyle(spannableString: SpannableStringBuilder, start: Int, end: Int, color: Int, isNeedUnderLine: Boolean = false) {
        val colorSpan = ForegroundColorSpan(color)
        // INCLUSIVE_INCLUSIVE means text inserted later at either edge would take the style too.
        // Here the text is built once and then assigned.
        spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        if(isNeedUnderLine) spannableString.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }
}
