/*
 * Shows a modal that directs the user to a web list of stores or simply closes. onViewCreated
 * clears the window background, binds the inflated view and wires two click handlers. The link
 * handler records an analytics event, dismisses the dialog and then opens the fixed URL in
 * WebViewActivity. The close handler only dismisses.
 */
package jp.co.sydato.crm.adk.ui.order

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.DialogAvailableStoreBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.ui.web.WebViewActivity
import jp.co.sydato.crm.adk.util.applyUnderline
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

class AvailableStoreDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_available_store, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe calls make this a no-op when there is no dialog window, and the transparent
        // decor lets the layout's own background define the visible shape.
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)

        // The layout must be the data-binding layout that generates DialogAvailableStoreBinding,
        // or the cast throws.
        val binding = DataBindingUtil.bind<DialogAvailableStoreBinding>(view)!!

        // 対応店舗一覧へのリンク
        val amountText = binding.tvLink
        amountText.applyUnderline()
        amountText.setDebouncedClickListener {
            analytics.track("mo_available_store_dialog_link")
            dismiss()
            // 一覧画面をアプリ内のWebViewで開く
            WebViewActivity.openUrl(
                requireContext(),
                "https://stores.example/all?features=%E3%83%A2%E3%83%90%E3%82%A4%E3%83%AB%E3%82%AA%E3%83%BC%E3%83%80%E3%83%BC"
            )
        }

        // 閉じる
        val closeButton = binding.tvClose
        // Closing records no analytics event, unlike the link handler.
        closeButton.setDebouncedClickListener {
            dismiss()
        }
    }
}
