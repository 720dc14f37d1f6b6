/*
 * Lists the user's orders in one RecyclerView through a MultiTypeAdapter. The adapter reads a flat
 * list of mixed objects built from orderViewModel.orderList, and the class of each entry picks its
 * layout. The list is rebuilt when the view is created and each time the fragment is shown again.
 * Tapping a menu item stores its order in the view model and opens OrderDetailActivity. The add
 * button opens OrderActivity. When checkoutEnabled becomes true, the hosting MainActivity is told
 * to reload.
 */
package jp.co.sydato.crm.adk.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.sydato.crm.adk.data.service.Order
import jp.co.sydato.crm.adk.data.service.OrderMenuItem
import jp.co.sydato.crm.adk.databinding.OrderItemBinding
import jp.co.sydato.crm.adk.databinding.OrderAddBinding
import jp.co.sydato.crm.adk.databinding.OrderSubItemBinding
import jp.co.sydato.crm.adk.ui.BaseFragment
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.lifecycle.LifecycleDisposables
import jp.co.sydato.crm.adk.ui.adapter.BindingItemViewBinder
import jp.co.sydato.crm.adk.ui.adapter.SimpleItemViewBinder
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.util.setDebouncedClickListener
import jp.co.tullys.app.R
import me.drakeet.multitype.MultiTypeAdapter
import org.kodein.di.generic.instance

class OrdersFragment : BaseFragment() {

    private val orderViewModel: OrderViewModel by instance()
    private val multiTypeAdapter = MultiTypeAdapter()
    /**
     * The adapter holds this same list object (see onViewCreated), so it is cleared and refilled
     * in place and never replaced.
     */
    private val items = mutableListOf<Any>()

    // Header row first, then each order with its menu items and a separator line, then the add button.
    private fun populateItems() {
        items.clear()
        // The empty string is the header row, shown through the String binder. For example, two
        // orders with 2 and 1 menu items give 1 + (1+2+1) + (1+1+1) + 1 = 9 entries.
        items.add(0, "")
        for (order in orderViewModel.orderList) {
            items.add(order)
            items.addAll(order.items)
            items.add(Line())
        }
        items.add(Button())
    }

    /**
     * Unlike the loading fragment, the flag is not set back to false here, so it stays true after
     * the reload request.
     */
    private fun observeReload() {
        LifecycleDisposables.bindToLifecycle(
            orderViewModel.checkoutEnabled
                .observeBoolean()
                .filter { it }
                .subscribe { b: Boolean -> onReloadBack(b) },
            this
        )
    }

    private fun onReloadBack(b: Boolean) {
        val mainActivity = activity as MainActivity
        mainActivity.reload()
    }

    /**
     * Binds nothing, since the header layout has no per-item data.
     */
    private fun onBindItem(holder: RecyclerView.ViewHolder, item: String) {}

    private fun onBindItem(binding: OrderSubItemBinding, item: OrderMenuItem, position: Int) {
        val view = binding.root
        view.setDebouncedClickListener {
            openOrderDetail(item)
        }
    }

    /**
     * Looks up the order the item is a line of. If none matches, orderDetail keeps its previous
     * value and the detail screen still opens. The detail screen loads the order of selectedOrderId.
     */
    private fun openOrderDetail(item: OrderMenuItem) {
        for (order in orderViewModel.orderList) {
            // The first order whose item list holds an equal item wins, and break stops the search
            // there.
            if (order.items.contains(item)) {
                orderViewModel.orderDetail.set(order)
                orderViewModel.selectedOrderId.set(order.orderId)
                break
            }
        }
        // The target activity is named by an explicit package and class name.
        val intent = Intent().setClassName("jp.co.tullys.app", OrderDetailActivity::class.java.name)
        startActivity(intent)
    }

    private fun setButton(binding: OrderAddBinding, item: Button, position: Int) {
        val button = binding.addOrderBtn
        button.setDebouncedClickListener {
            openOrderActivity()
        }
    }

    private fun setLine(holder: RecyclerView.ViewHolder, item: Line) {}

    fun openOrderActivity() {
        val intent = Intent().setClassName("jp.co.tullys.app", OrderActivity::class.java.name)
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.order_fragment, container, false)
    }

    /**
     * The view is kept while the fragment is hidden, so the rows are rebuilt from the current
     * orderList each time it is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            populateItems()
            multiTypeAdapter.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every class that populateItems adds (String, Order, OrderMenuItem, Line, Button) gets a
        // binder here, each with its own layout.
        multiTypeAdapter.register(String::class.java, SimpleItemViewBinder(R.layout.order_header) {
            holder: RecyclerView.ViewHolder, item: String -> onBindItem(holder, item)
        })
        // This binder has no callback, so the layout binding alone fills order rows.
        multiTypeAdapter.register(Order::class.java, BindingItemViewBinder<Order, OrderItemBinding>(R.layout.order_item))
        multiTypeAdapter.register(OrderMenuItem::class.java, BindingItemViewBinder(R.layout.order_sub_item) {
            binding: OrderSubItemBinding, item: OrderMenuItem, position: Int -> onBindItem(binding, item, position)
        })
        multiTypeAdapter.register(Line::class.java, SimpleItemViewBinder(R.layout.order_line) {
            holder: RecyclerView.ViewHolder, item: Line -> setLine(holder, item)
        })
        multiTypeAdapter.register(Button::class.java, BindingItemViewBinder(R.layout.order_add) {
            binding: OrderAddBinding, item: Button, position: Int -> setButton(binding, item, position)
        })
        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        recyclerView.adapter = multiTypeAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter gets the list first, and populateItems then fills that same object.
        multiTypeAdapter.items = items
        populateItems()
        observeReload()
    }

    /**
     * Marker types: the class alone picks the separator or add-button layout, and they carry no
     * data.
     */
    class Line

    class Button

}
