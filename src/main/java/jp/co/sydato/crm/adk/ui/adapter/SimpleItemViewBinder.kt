/*
 * Binds items to a plain inflated layout without data binding. onCreateViewHolder inflates
 * layoutRes into a SimpleViewHolder, and onBindViewHolder passes the holder and item to onBind,
 * which must look up its own views.
 */
package jp.co.sydato.crm.adk.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.drakeet.multitype.ItemViewBinder

class SimpleItemViewBinder<T : Any>(
    private val layoutRes: Int,
    private val onBind: (RecyclerView.ViewHolder, T) -> Unit
) : ItemViewBinder<T, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: T) {
        onBind(holder, item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        SimpleViewHolder(inflater.inflate(layoutRes, parent, false))
}
