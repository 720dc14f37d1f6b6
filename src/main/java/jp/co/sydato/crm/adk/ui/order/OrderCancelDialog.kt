/*
 * Presents an order-cancel confirmation whose layout is bound to the fragment itself.
 * refreshViewModel calls cancelOrder, and the subscription set up in onViewCreated dismisses the
 * dialog once orderCancelled becomes true. dismissDialog closes the dialog without cancelling
 * anything.
 */
package jp.co.sydato.crm.adk.ui.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import jp.co.sydato.crm.adk.databinding.OrderCancelDialogBinding
import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.lifecycle.LifecycleDisposables
import jp.co.tullys.app.R
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class OrderCancelDialog : DialogFragment(), KodeinAware {
    override val kodein = AppKodeinModule.getApplicationKodein()
    private val viewModel by instance<OrderViewModel>()

    private fun subscribeViewModel() {
        // False values are ignored, and this subscription is tied to the fragment's lifecycle
        // through LifecycleDisposables.
        viewModel.orderCancelled.observeBoolean()
            .filter { it }
            .subscribe { dismiss() }
            .also { LifecycleDisposables.bindToLifecycle(it, this) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.order_cancel_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout's viewModel variable receives this fragment, not OrderViewModel, so layout
        // expressions on it reach this fragment's public methods.
        DataBindingUtil.bind<OrderCancelDialogBinding>(view)!!.also { it.viewModel = this }

        // Touches outside do not close the dialog, and dialog!! throws if the fragment is used
        // without a dialog.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.window!!.decorView.background = resources.getDrawable(R.drawable.shape_round_box_white_8radius, null)

        subscribeViewModel()
    }

    fun dismissDialog() {
        dismiss()
    }

    fun refreshViewModel() {
        viewModel.cancelOrder()
    }
}
