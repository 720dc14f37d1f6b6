/*
 * Shows the cart bottom sheet, where the user picks a pickup type and a store time, using
 * CartViewModel and OrderViewModel injected through Kodein. onCreateView inflates the layout,
 * gives the binding this fragment and both view models, and subscribes to two flags. A true
 * cartChanged copies pickupType into orderState. A true storeTimesLoaded refreshes the time
 * spinner and opens it. timeAdapter is assigned only in onViewCreated, and spinner choices are
 * written to orderViewModel.messageText, which also sets the action text color.
 */
package jp.co.sydato.crm.adk.ui.cart

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.databinding.CartBottomSheetBinding
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.lifecycle.bind
import jp.co.sydato.crm.adk.ui.order.OrderLocation
import jp.co.sydato.crm.adk.ui.order.OrderViewModel
import jp.co.sydato.crm.adk.util.bindLoading
import jp.co.sydato.crm.adk.util.subscribeWithErrorHandling
import jp.co.tullys.app.R

import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class CartBottomSheet : BottomSheetDialogFragment(), KodeinAware {
    override val kodein = AppKodeinModule.applicationKodein

    private val viewModel: CartViewModel by instance()
    private val orderViewModel: OrderViewModel by instance()

    /**
     * Snapshot of pickupType taken when the fragment is constructed; onStoreSelectionChanged
     * copies the current value in again.
     */
    val orderState = ObservableField<OrderLocation>(viewModel.pickupType.get())

    lateinit var binding: CartBottomSheetBinding

    lateinit var timeAdapter: ArrayAdapter<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.cart_bottom_sheet, container, false
        )

        // The fragment itself is exposed to the layout under the cartViewModel name, while the
        // real CartViewModel goes in as cartItemViewModel.
        binding.cartViewModel = this
        binding.cartItemViewModel = viewModel
        binding.orderViewModel = orderViewModel
        bindLoading(orderViewModel)
        bindObservers()

        return binding.root
    }

    private fun bindObservers() {
        subscribeWithErrorHandling(orderViewModel) { this.requestOrderRefresh() }

        orderViewModel.cartChanged.observeBoolean
                .filter { it }
                .subscribe { onStoreSelectionChanged(it) }
                .bind(this)

        // Clearing the flag before subscribing keeps a true left over from an earlier showing from
        // being treated as a new load.
        viewModel.storeTimesLoaded.set(false)
        viewModel.storeTimesLoaded.observeBoolean
                .filter { it }
                .subscribe { onTimeSelectionChanged(it) }
                .bind(this)
    }

    private fun requestOrderRefresh() {
        orderViewModel.restartOrders(true)
    }

    private fun onStoreSelectionChanged(value: Boolean) {
        // Resetting cartChanged lets the next set(true) register as a new change.
        orderViewModel.cartChanged.set(false)
        orderState.set(viewModel.pickupType.get())
    }

    private fun onTimeSelectionChanged(value: Boolean) {
        // The adapter wraps viewModel.storeTimes itself, so after new times are loaded it only
        // needs notifying, not rebuilding.
        viewModel.storeTimesLoaded.set(false)
        timeAdapter.notifyDataSetChanged()

        // A non-empty messageText holds the previously chosen time; its position in storeTimes is
        // selected before the dropdown is opened.
        orderViewModel.messageText.get()?.let {
            if (it.isNotEmpty()) {
                binding.spinnerTime.setSelection(viewModel.storeTimes.indexOf(it))
            }
        }

        binding.spinnerTime.performClick()
    }

    /**
     * Both pickup actions change pickupType, then call restartOrders(true), as requestOrderRefresh
     * does.
     */
    fun bringOut() {
        viewModel.pickupType.set(OrderLocation.BRING_OUT)
        orderViewModel.restartOrders(true)
    }

    fun selectInShop() {
        viewModel.pickupType.set(OrderLocation.IN_SHOP)
        orderViewModel.restartOrders(true)
    }

    fun requestRefresh() {
        viewModel.storeSelectorVisible.set(true)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment is not attached to a context.
        val context = context!!
        timeAdapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, viewModel.storeTimes)
        binding.spinnerTime.adapter = timeAdapter

        // The spinner fires once on setup; that first selection is ignored
        var isFirst = true

        binding.spinnerTime.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // isFirst is captured by this listener, so only the first callback after the view
                // is set up is skipped.
                if (isFirst) {
                    isFirst = false
                    return
                }

                binding.textAction.setTextColor(Color.WHITE)
                // The chosen label, not its position, is stored as messageText.
                orderViewModel.messageText.set(binding.spinnerTime.selectedItem.toString())
            }
        }

        // A null or empty messageText means no time has been chosen yet, so the action text gets
        // the warning color; otherwise it is white, matching onItemSelected.
        if (orderViewModel.messageText.get()?.isEmpty() != false) {
            binding.textAction.setTextColor(Color.parseColor("#FF3634"))
        } else {
            binding.textAction.setTextColor(Color.WHITE)
        }
    }
}
