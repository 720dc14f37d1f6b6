/*
 * Drives a RecyclerView from data binding through a MultiTypeAdapter created on first use.
 * setItems and setItemLayout can arrive in either order because both go through adapterOf, which
 * reuses the adapter already set. The layout is registered for Any, so it matches every item
 * class. The second object and the extra names forward to the same two functions.
 */
package jp.co.sydato.crm.adk.ui.databinding

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.sydato.crm.adk.ui.adapter.BindingItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Binds one list row: the screen's hook, called after the row's item is set.
 */
interface DataBindingHandler {
    fun bind(binding: ViewDataBinding, item: Any, position: Int)
}

/**
 * An ItemBinder can be passed wherever a DataBindingHandler is expected; it adds no members.
 */
interface ItemBinder : DataBindingHandler

/**
 * A RecyclerView's items and item layout, as the bindings set them (in either order): every item
 * is shown with the one layout, and the handler, if any, binds each row.
 */
object RecyclerBindingAdapters {

    /**
     * Any adapter that is not a MultiTypeAdapter, or no adapter at all, is replaced by a new one.
     */
    private fun adapterOf(view: RecyclerView): MultiTypeAdapter =
        view.adapter as? MultiTypeAdapter ?: MultiTypeAdapter().also {
            // a vertical list unless the layout names another manager
            if (view.layoutManager == null) view.layoutManager = LinearLayoutManager(view.context)
            view.adapter = it
        }

    /**
     * Shows a copy of [items], so later changes reach the list only through the next call.
     */
    @JvmStatic
    fun setItems(view: RecyclerView, items: List<*>?) {
        adapterOf(view).apply {
            // A null list shows as empty.
            this.items = items?.toList() ?: emptyList<Any>()
            notifyDataSetChanged()
        }
    }

    @JvmStatic
    fun updateItems(view: RecyclerView, oldItems: List<*>?, items: List<*>?) = setItems(view, items)

    /**
     * JvmOverloads adds a Java form without the handler; rows bound that way get the layout and no
     * per-row hook.
     */
    @JvmStatic
    @JvmOverloads
    fun setItemLayout(view: RecyclerView, @LayoutRes layoutId: Int, handler: DataBindingHandler? = null) {
        adapterOf(view).apply {
            // The handler is called for each row as it binds, so with a null handler rows show
            // only what the layout binds itself.
            register(Any::class.java, BindingItemViewBinder<Any, ViewDataBinding>(layoutId) { binding, item, position ->
                handler?.bind(binding, item, position)
            })
            // Redraws rows already shown with the new layout when the items came first;
            // notifyDataSetChanged runs no item animations.
            notifyDataSetChanged()
        }
    }

    @JvmStatic
    fun setItemBinding(view: RecyclerView, @LayoutRes layoutId: Int, handler: DataBindingHandler?) =
        setItemLayout(view, layoutId, handler)

    @JvmStatic
    fun setItemLayoutWithHandler(view: RecyclerView, @LayoutRes layoutId: Int, handler: DataBindingHandler?) =
        setItemLayout(view, layoutId, handler)

    @JvmStatic
    fun setItemBinder(view: RecyclerView, @LayoutRes layoutId: Int, handler: DataBindingHandler?) =
        setItemLayout(view, layoutId, handler)

    @JvmStatic
    fun bindItems(view: RecyclerView, @LayoutRes layoutId: Int, handler: DataBindingHandler?) =
        setItemLayout(view, layoutId, handler)
}

object RecyclerViewBindingAdapters {
    @JvmStatic
    fun setItems(view: RecyclerView, items: List<*>?) = RecyclerBindingAdapters.setItems(view, items)

    @JvmStatic
    fun setItemLayout(view: RecyclerView, @LayoutRes layoutId: Int) = RecyclerBindingAdapters.setItemLayout(view, layoutId)

    @JvmStatic
    fun setItemLayoutAndBinder(view: RecyclerView, @LayoutRes layoutId: Int, binder: ItemBinder?) =
        RecyclerBindingAdapters.setItemLayout(view, layoutId, binder)
}
