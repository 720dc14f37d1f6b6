/*
 * Shows the roulette result as a dialog over RouletteActivity. Its layout is inflated and then
 * bound to this fragment and a RouletteViewModel, with error and loading bindings attached. Each
 * resume casts the host to RouletteActivity to reload data, so the dialog must be hosted by that
 * activity. Dismissal runs the callback the host registered through setOnDismissCallback.
 */
package jp.co.sydato.crm.adk.ui.bean.roulette

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import jp.co.sydato.crm.adk.databinding.RouletteDialogBinding
import jp.co.sydato.crm.adk.ui.BaseDialogFragment
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubActivity
import jp.co.sydato.crm.adk.util.bindLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorHandling
import jp.co.tullys.app.R

import org.kodein.di.generic.instance

class RouletteResultDialog : BaseDialogFragment() {

    private val viewModel by instance<RouletteViewModel>()
    /**
     * Defaults to a no-op, so a dialog shown without a registered callback still dismisses
     * cleanly.
     */
    private var dismissCallback: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.roulette_dialog, container, false)
    }

    /**
     * Calls reload on the host, which re-runs loadData. A host of any other class fails the cast.
     */
    override fun onResume() {
        super.onResume()
        (requireActivity() as RouletteActivity).reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window's decor background is made transparent so only the inflated layout draws.
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        // The !! throws if the inflated view carries no data binding for roulette_dialog.
        DataBindingUtil.bind<RouletteDialogBinding>(view)!!.apply {
            this.activity = this@RouletteResultDialog
            this.viewModel = this@RouletteResultDialog.viewModel
        }
        setupBindings()
    }

    private fun setupBindings() {
        subscribeWithErrorHandling(viewModel)
        bindLoading(viewModel)
    }

    /**
     * Runs after the base dismissal, for any dismissal that reaches onDismiss, including
     * onCloseClicked.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback()
    }

    fun onCloseClicked() {
        analytics.trackEvent("winning_result_close")
        dismiss()
    }

    /**
     * Replaces any earlier callback; only the last one registered runs.
     */
    fun setOnDismissCallback(block: () -> Unit) {
        dismissCallback = block
    }

    fun onBackToTopClicked() {
        analytics.trackEvent("winning_result_back_to_top")
        // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing BeansClubActivity in the
        // task instead of stacking a new copy on top.
        startActivity(Intent().setClassName("jp.co.tullys.app", BeansClubActivity::class.java.name).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
