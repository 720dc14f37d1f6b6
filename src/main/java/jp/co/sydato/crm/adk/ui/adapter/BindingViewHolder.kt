/*
 * Keeps the inflated binding next to its root view so binders can reach the generated views.
 */
package jp.co.sydato.crm.adk.ui.adapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingViewHolder<T : ViewDataBinding>(val dataBinding: T) : RecyclerView.ViewHolder(dataBinding.root)
