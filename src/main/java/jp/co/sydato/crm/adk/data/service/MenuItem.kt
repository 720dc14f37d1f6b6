/*
 * Mutable menu entry that aggregates a price, option groups, children and an observable selection
 * flag; every property has a default, so no-argument construction works.
 */
package jp.co.sydato.crm.adk.data.service

import androidx.databinding.ObservableBoolean

data class MenuItem (
    var id: Int = 0,
    var name: String = "",
    var picUrl: String = "",
    var price: MenuItemPrice = MenuItemPrice(),
    var group: ArrayList<MenuGroup> = arrayListOf(),
    var children: ArrayList<MenuChildren> = arrayListOf(),
    var selected: ObservableBoolean = ObservableBoolean(),
    var groupName: String = "",
    var firstGroupItemIds: ArrayList<Int> = arrayListOf()
)
