/*
 * Mutable menu-group entry whose selection state is an ObservableBoolean, so data-binding
 * listeners can react to changes.
 */
package jp.co.sydato.crm.adk.data.service

import androidx.databinding.ObservableBoolean

data class MenuGroupItem (
    var id: Int = 0,
    var name: String = "",
    var url: String = "",
    var price: MenuOptionGroupItemPrice = MenuOptionGroupItemPrice(),
    var selected: ObservableBoolean = ObservableBoolean()
)
