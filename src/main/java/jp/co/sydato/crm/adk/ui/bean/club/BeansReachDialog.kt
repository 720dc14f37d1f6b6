/*
 * Shows a dialog whose layout is bound to this fragment, for its click handlers, and to the
 * BeansClubViewModel resolved through Kodein. Details runs sheetPointChangeListener and then
 * dismisses; close only dismisses.
 */
package jp.co.sydato.crm.adk.ui.bean.club

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import jp.co.sydato.crm.adk.databinding.BeansReachDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

class BeansReachDialog(
    private var sheetPointChangeListener: (BeansReachDialog) -> Unit = {}
) : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.beans_reach_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.window!!.decorView.setBackgroundColor(Color.parseColor("#00000000"))
        val binding = DataBindingUtil.bind<BeansReachDialogBinding>(view)!!
        binding.clubItem = this
        binding.clubDetail = viewModel
        // Applies the bindings now rather than on the next frame, so the dialog first appears with
        // its data.
        binding.executePendingBindings()
    }

    fun onDetailsClicked() {
        sheetPointChangeListener(this)
        dismiss()
    }

    fun onCloseClicked() {
        dismiss()
    }

    // Resolved by the DI container on first access, which happens in onViewCreated.
    private val viewModel: BeansClubViewModel by instance()
}
