package jp.co.sydato.crm.adk.ui.menu

import androidx.recyclerview.widget.RecyclerView
import jp.co.sydato.crm.adk.databinding.MenuCategoryItemBinding

/**
 * One category label of a category strip; the adapter binds the name and selection through [binding].
 */
class MenuCategoryViewHolder(val binding: MenuCategoryItemBinding) : RecyclerView.ViewHolder(binding.root)
