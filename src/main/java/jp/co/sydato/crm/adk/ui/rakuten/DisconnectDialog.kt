/*
 * Confirmation dialog for removing the point linkage. Confirm logs an analytics event, runs the
 * onDisconnect callback given by the caller, then dismisses. Cancel logs a different event and
 * only dismisses.
 */
package jp.co.sydato.crm.adk.ui.rakuten

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.DialogRpcDisconnectBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

class DisconnectDialog(private val onDisconnect: () -> Unit = {}) : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_rpc_disconnect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the window background to transparent, so only the inflated layout's own drawing
        // shows around the content.
        dialog!!.window!!.decorView.setBackgroundColor(0)
        val binding = DataBindingUtil.bind<DialogRpcDisconnectBinding>(view)!!
        binding.dialog = this
        binding.btnConfirm.setDebouncedClickListener { onConfirmDisconnect() }
        binding.btnCancel.setDebouncedClickListener { onCancelDisconnect() }
    }

    private fun onConfirmDisconnect() {
        analytics.logEvent("mo_rakuten_point_unlink_confirm")
        // The callback runs before dismiss, so it executes while the dialog is still attached.
        onDisconnect()
        dismiss()
    }

    private  fun onCancelDisconnect() {
        analytics.logEvent("mo_rakuten_point_unlink_cancel")
        dismiss()
    }
}
