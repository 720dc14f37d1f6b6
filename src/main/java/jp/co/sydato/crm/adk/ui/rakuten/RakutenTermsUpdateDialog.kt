/*
 * Shows a dialog with two buttons: one views the terms and one unlinks. Each button runs its
 * constructor callback and then dismisses the dialog. Both callbacks default to doing nothing, and
 * the binding's viewModel is the fragment itself.
 */
package jp.co.sydato.crm.adk.ui.rakuten

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.RakutenPointTermsUpdateDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

class RakutenTermsUpdateDialog(
    private val onViewTerms: () -> Unit = {},
    private val onUnlink: () -> Unit = {}
) : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.rakuten_point_terms_update_dialog,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        // With cancel and outside touch both off, only the two buttons close the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        // The view was inflated without a binding, so bind makes one.
        DataBindingUtil.bind<RakutenPointTermsUpdateDialogBinding>(view)!!.run {
            viewModel = this@RakutenTermsUpdateDialog
            // The callback runs before dismiss, so it is called while the dialog is still showing.
            btnViewTerms.setDebouncedClickListener {
                onViewTerms.invoke()
                dismiss()
            }
            btnUnlink.setDebouncedClickListener {
                onUnlink.invoke()
                dismiss()
            }
        }
    }
}
