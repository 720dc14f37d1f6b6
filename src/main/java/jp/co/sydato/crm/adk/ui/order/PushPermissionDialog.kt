/*
 * Shows a confirm-or-cancel dialog built from its own layout on a transparent window background.
 * Confirm runs the onConfirm callback passed to the constructor and then closes the dialog; cancel
 * only closes it. The callback does nothing by default.
 */
package jp.co.sydato.crm.adk.ui.order

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import jp.co.sydato.crm.adk.databinding.DialogOrderPushPermissionBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

class PushPermissionDialog(
    private val onConfirm: () -> Unit = {}
) : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_order_push_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both !! assume the fragment is being shown as a dialog with a window. Clearing the decor
        // background leaves only the layout's own drawing visible.
        dialog!!.window!!.decorView.setBackgroundColor(Color.TRANSPARENT)

        val viewDataBinding: ViewDataBinding? = DataBindingUtil.bind(view)
        // The inflated layout is bound as DialogOrderPushPermissionBinding; the cast fails if the layout's
        // binding differs.
        val binding = viewDataBinding!! as DialogOrderPushPermissionBinding
        // The fragment itself is given to the layout as its viewModel variable.
        binding.setViewModel(this)

        val confirmButton = binding.btnConfirm
        confirmButton.setDebouncedClickListener {
            // The callback runs before dismiss, while the dialog is still attached.
            onConfirm()
            dismiss()
        }

        val cancelButton = binding.btnCancel
        cancelButton.setDebouncedClickListener {
            dismiss()
        }
    }
}
