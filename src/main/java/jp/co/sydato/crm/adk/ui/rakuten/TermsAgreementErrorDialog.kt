package jp.co.sydato.crm.adk.ui.rakuten

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.TermsAgreementErrorDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

/**
 * Represents an OK-only dialog
 */
class TermsAgreementErrorDialog : BaseDialogFragment() {

    /**
     * Fixed-content dialog: all text comes from the layout, and the fragment only wires the OK
     * button.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.terms_agreement_error_dialog,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set background color for the dialog
        dialog?.window?.decorView?.setBackgroundColor(
            Color.TRANSPARENT
        )

        // Binds the view as TermsAgreementErrorDialogBinding, so the layout must expose btnOk through that binding
        // type.
        val button = DataBindingUtil.bind<TermsAgreementErrorDialogBinding>(view)!!.btnOk
        button.setDebouncedClickListener { okayClicked() }
    }

    private fun okayClicked() {
        // dismiss() is the only action taken; nothing is reported to the caller.
        dismiss()
    }
}
