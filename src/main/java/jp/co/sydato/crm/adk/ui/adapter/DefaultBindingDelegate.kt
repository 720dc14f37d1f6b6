/*
 * Turns a factory lambda and a binder lambda into a BindingDelegate, forwarding createBinding and
 * bindItem to them unchanged. This lets BindingItemViewBinder's secondary constructors work
 * without a delegate class of their own.
 */
package jp.co.sydato.crm.adk.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding

internal class DefaultBindingDelegate<T, DB : ViewDataBinding>(
    private val factory: (LayoutInflater, ViewGroup) -> DB,
    private val binder: (DB, T, Int) -> Unit
) : BindingItemViewBinder.BindingDelegate<T, DB> {

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): DB =
        factory.invoke(inflater, parent)

    override fun bindItem(dataBinding: DB, item: T, position: Int) {
        binder.invoke(dataBinding, item, position)
    }
}
