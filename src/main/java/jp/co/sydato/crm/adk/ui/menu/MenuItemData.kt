/*
 * Lets a menu page hand each row's binding, item and index to its host.
 */
package jp.co.sydato.crm.adk.ui.menu

import androidx.databinding.ViewDataBinding

/**
 * The presenter of a menu page (pager_menus): binds each menu row after the row's menu is set.
 */
interface MenuItemData {
    fun onBindMenuItem(binding: ViewDataBinding, item: Any, position: Int)
}
