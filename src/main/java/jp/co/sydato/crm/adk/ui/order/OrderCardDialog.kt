/*
 * Shows a dialog offering card login and registration, and sends either choice to the card screen.
 * The layout is inflated in onCreateView and bound in onViewCreated, where the window background
 * is made transparent and both buttons get debounced click listeners.
 */
package jp.co.sydato.crm.adk.ui.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.DialogOrderCardBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.ui.main.ActionIntents
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R

class OrderCardDialog : BaseDialogFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_order_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dialog is null when the fragment is not shown as a dialog, and the safe calls then skip
        // the background change.
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)

        // The view is inflated plainly, so it is bound here; the !! throws if the layout is not a
        // data-binding layout.
        val binding = DataBindingUtil.bind<DialogOrderCardBinding>(view)!!
        // Exposes this fragment to the layout as its order variable.
        binding.order = this

        binding.btnLogin.setDebouncedClickListener {
            openCardViewForLogin()
        }
        binding.btnRegister.setDebouncedClickListener {
            openCardViewForRegister()
        }
    }

    private fun openCardViewForLogin() {
        // CLEAR_TOP finishes any activities above an existing card screen in the task instead of
        // stacking another on top; the register path builds the same intent.
        startActivity(ActionIntents.build("jp.co.sydato.crm.adk.action.VIEW_CARD")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    private fun openCardViewForRegister() {
        startActivity(ActionIntents.build("jp.co.sydato.crm.adk.action.VIEW_CARD")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

}
