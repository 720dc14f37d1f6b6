/*
 * Asks the user to confirm going back, and runs the supplied onBack callback only when the confirm
 * button is pressed. Each button records its own analytics event and dismisses the dialog, and
 * cancel never invokes the callback.
 */
package jp.co.sydato.crm.adk.ui.order

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.OneMoreBackDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

/**
 * onBack defaults to a no-op, so a dialog created without arguments just tracks the event and
 * closes on confirm.
 */
class OneMoreBackDialog(private val onBack: () -> Unit = {}) : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.one_more_back_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.window!!.decorView.setBackgroundColor(Color.TRANSPARENT)

        val binding = DataBindingUtil.bind<OneMoreBackDialogBinding>(view)!!

        // onBack runs before tracking and dismiss, so it executes while the dialog is still
        // showing.
        binding.btnConfirm.setDebouncedClickListener {
            onBack()
            analytics.track("mo_onemore_rule_modal_ok")
            dismiss()
        }

        binding.btnCancel.setDebouncedClickListener {
            analytics.track("mo_onemore_rule_modal_cancel")
            dismiss()
        }
    }
}
