/*
 * Adapts data-binding item layouts to the multitype ItemViewBinder. onCreateViewHolder asks the
 * delegate for a new binding and wraps it in a BindingViewHolder. onBindViewHolder sets the item
 * variable, lets the delegate bind anything more, then flushes the bindings. The two secondary
 * constructors build a DefaultBindingDelegate, either from a factory lambda or from a layout id.
 */
package jp.co.sydato.crm.adk.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import jp.co.sydato.crm.adk.BR
import me.drakeet.multitype.ItemViewBinder

class BindingItemViewBinder<T : Any, DB : ViewDataBinding>(
    private val delegate: BindingDelegate<T, DB>
) : ItemViewBinder<T, BindingViewHolder<DB>>() {

    private companion object {
        /**
         * Its parameters are the widest types, so this one function reference fits the (DB, T,
         * Int) -> Unit binder for any DB and T.
         */
        fun noopBinder(binding: ViewDataBinding, item: Any, position: Int) {}
        fun <DB : ViewDataBinding> inflateLayout(resId: Int, inflater: LayoutInflater, parent: ViewGroup): DB {
            @Suppress("UNCHECKED_CAST")
            return DataBindingUtil.inflate(inflater, resId, parent, false) as DB
        }
    }

    constructor(
        factory: (LayoutInflater, ViewGroup) -> DB,
        binder: (DB, T, Int) -> Unit
    ) : this(DefaultBindingDelegate(factory, binder))

    /**
     * With only a layout id, the binder defaults to noopBinder, so the item variable set in
     * onBindViewHolder is all that gets bound.
     */
    constructor(
        resId: Int,
        binder: (DB, T, Int) -> Unit = ::noopBinder
    ) : this({ inflater, parent -> inflateLayout(resId, inflater, parent) }, binder)

    interface BindingDelegate<T, DB : ViewDataBinding> {

        fun createBinding(inflater: LayoutInflater, parent: ViewGroup): DB

        fun bindItem(dataBinding: DB, item: T, position: Int)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<DB>, item: T) {
        val binding = holder.dataBinding
        // variable id 10 holds the bound item in the item layouts
        binding.setVariable(BR.item, item)
        delegate.bindItem(binding, item, holder.adapterPosition)
        // Applies the new values now rather than on the next frame, so a recycled view never shows
        // its previous item.
        binding.executePendingBindings()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        BindingViewHolder(delegate.createBinding(inflater, parent))
}
