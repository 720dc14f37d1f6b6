/*
 * Shows a two-button confirmation dialog. Confirm logs an analytics event, runs the callback given
 * to the constructor and closes the dialog. Cancel logs a different event and only closes it. The
 * layout is inflated in onCreateView and bound in onViewCreated, where the fragment itself becomes
 * the layout's viewModel variable.
 */
package jp.co.sydato.crm.adk.ui.order

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.DialogOrderConfirmBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

/**
 * onConfirm defaults to a no-op, so a dialog built with no arguments only logs and dismisses on
 * confirm.
 */
class ConfirmDialogFragment(
        private val onConfirm: () -> Unit = {}
) : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_order_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ダイアログ背景色をTransparentにする
        dialog!!.window!!.decorView.setBackgroundColor(Color.TRANSPARENT)

        // Binds the view that onCreateView already inflated, instead of inflating a second one.
        DataBindingUtil.bind<DialogOrderConfirmBinding>(view)!!.apply {
            // The fragment itself is exposed to the layout, so layout expressions can reach its
            // members.
            viewModel = this@ConfirmDialogFragment
            // 確認画面 はい をタップ
            btnConfirm.setDebouncedClickListener {
                // The analytics event is logged before the callback, so it is recorded even if
                // onConfirm throws.
                analytics.logEvent("mo_menu_confirm_dialog_ok")
                // The confirm callback runs before dismiss, on the same tap.
                onConfirm.invoke()
                dismiss()
            }
            // 確認画面 キャンセルをタップ
            btnCancel.setDebouncedClickListener {
                analytics.logEvent("mo_menu_confirm_dialog_back")
                // Cancel dismisses without running onConfirm.
                dismiss()
            }
        }
    }
}
