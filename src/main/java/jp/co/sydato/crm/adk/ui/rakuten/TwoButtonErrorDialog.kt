package jp.co.sydato.crm.adk.ui.rakuten

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.RakutenLinkageErrorDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

/**
 * Represents an error dialog, this is primarily geared towards showing Rakuten-related error codes.
 */
class TwoButtonErrorDialog(
    @StringRes private val title: Int = R.string.rakuten_linkage_error_title,
    @StringRes private val content: Int = R.string.rakuten_linkage_error_content,
    @StringRes private val okayButtonLabel: Int = R.string.link_rakuten,
    @StringRes private val cancelButtonLabel: Int = R.string.cancel,
    private val okayActionCallBack: () -> Unit = {},
    private val cancelActionCallBack: () -> Unit = {}
) : BaseDialogFragment() {

    /**
     * Unlike ErrorDialogFragment, every text is set, so both buttons are always shown; one the
     * system rebuilds shows the linkage error (every caller's texts) and its buttons only close it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.rakuten_linkage_error_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val window: Window = dialog!!.window!!
        // Set background color for the dialog
        window.decorView.setBackgroundColor(
            Color.TRANSPARENT
        )

        // Binds the view as RakutenLinkageErrorDialogBinding; the linkage layout must produce that binding
        // type, or the non-null assertion throws.
        val binding = DataBindingUtil.bind<RakutenLinkageErrorDialogBinding>(view)!!
        binding.item = this
        binding.textTitle.text = getString(title)
        binding.textContent.text = getString(content)
        binding.btnOk.text = getString(okayButtonLabel)
        binding.btnCancel.text = getString(cancelButtonLabel)

        // The debounced listeners guard against quick repeat taps running a callback more than
        // once.
        binding.btnOk.setDebouncedClickListener {
            okayClicked()
        }
        binding.btnCancel.setDebouncedClickListener {
            cancelClicked()
        }
    }

    /**
     * The dialog is closed through dismiss() first, then the caller's action runs.
     */
    private fun okayClicked() {
        dismiss()
        okayActionCallBack.invoke()
    }

    private fun cancelClicked() {
        dismiss()
        cancelActionCallBack.invoke()
    }
}
