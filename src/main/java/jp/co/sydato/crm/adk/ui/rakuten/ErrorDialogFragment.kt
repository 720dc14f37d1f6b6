/*
 * Shows a dialog whose title, message and OK and cancel labels are optional string resources
 * passed to the constructor. onViewCreated first hides all four views, then shows only those whose
 * resource is non-null, so a null label leaves its button hidden. The message goes through
 * showMessage, which turns the first match of a fixed phrase into a ContactLinkSpan when
 * hasContactInformationUrl is set. Each shown button dismisses the dialog and then runs its
 * optional callback.
 */
package jp.co.sydato.crm.adk.ui.rakuten

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.RakutenErrorDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

/**
 * Represents an error dialog, this is primarily geared towards showing Rakuten-related error codes.
 */
class ErrorDialogFragment(
    @StringRes private val title: Int? = null,
    @StringRes private val content: Int? = null,
    @StringRes private val okayButtonLabel: Int? = null,
    @StringRes private val cancelButtonLabel: Int? = null,
    private val hasContactInformationUrl: Boolean = false,
    private val okayActionCallback: (() -> Unit)? = null,
    private val cancelActionCallback: (() -> Unit)? = null
) : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.rakuten_error_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both the dialog and its window are asserted non-null, so this fragment must be shown as
        // a dialog, or this line throws.
        val window: Window = dialog!!.window!!
        // Set background color for the dialog
        window.decorView.setBackgroundColor(
            Color.TRANSPARENT
        )

        val binding = DataBindingUtil.bind<RakutenErrorDialogBinding>(view)!!
        // Exposes this fragment to the layout's data-binding expressions under the name item.
        binding.item = this
        // Every view starts hidden so that only the views given a resource below end up visible.
        binding.textTitle.visibility = View.GONE
        binding.textContent.visibility = View.GONE
        binding.btnOk.visibility = View.GONE
        binding.btnCancel.visibility = View.GONE

        // Populate the fields according to what's available
        if (title != null) {
            binding.textTitle.visibility = View.VISIBLE
            binding.textTitle.text = getString(title)
        }

        if (content != null) {
            showMessage(content, binding)
        }

        if (okayButtonLabel != null) {
            binding.btnOk.visibility = View.VISIBLE
            binding.btnOk.text = getString(okayButtonLabel)
            binding.btnOk.setDebouncedClickListener {
                okayClicked()
            }
        }

        if (cancelButtonLabel != null) {
            binding.btnCancel.visibility = View.VISIBLE
            binding.btnCancel.text = getString(cancelButtonLabel)
            binding.btnCancel.setDebouncedClickListener {
                cancelClicked()
            }
        }
    }

    /**
     * dismiss() runs before the callback, so the callback runs after the dialog has been told to close.
     */
    private fun okayClicked() {
        dismiss()
        okayActionCallback?.invoke()
    }

    private fun cancelClicked() {
        dismiss()
        cancelActionCallback?.invoke()
    }

    private fun showMessage(@StringRes content: Int, binding: RakutenErrorDialogBinding) {
        if (hasContactInformationUrl) {
            // The text becomes a SpannableString even when the phrase is missing, so the span can
            // be attached in place.
            val spannable = SpannableString(getString(content))

            val contactUsText = "お問い合わせ先"
            // indexOf finds only the first match, or returns -1 when the message lacks the phrase.
            // Because the phrase is seven characters long, a match at index 10 gives a span from
            // 10 up to 17.
            val startIndex = getString(content).indexOf(contactUsText)
            val endIndex = startIndex + contactUsText.length
            // When the phrase is missing, endIndex is never used, no span is set, and the message
            // shows as plain text.
            if (startIndex != -1) {
                spannable.setSpan(
                    ContactLinkSpan(binding),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }

            binding.textContent.visibility = View.VISIBLE
            binding.textContent.text = spannable
            // LinkMovementMethod is what passes taps on to the ClickableSpan's onClick. Without it
            // the link is drawn but does nothing when tapped.
            binding.textContent.movementMethod = LinkMovementMethod.getInstance()
        } else {
            binding.textContent.visibility = View.VISIBLE
            binding.textContent.text = getString(content)
        }
    }
}
