/*
 * Holds one chosen option for an order line in JSON form. The four ids are var and can be
 * reassigned after creation, while name, price, quantity and tax stay fixed.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class OrderOptionItem(
    // order_menu 内の id
    var orderMenuId: Int = 0,
    var parentId: Int = 0,
    var menuOptionId: Int = 0,
    var menuOptionMenuId: Int = 0,
    val name: String = "",
    val isMainOption: Boolean? = null,
    val image: String? = null,

    // option_menu の金額
    val price: Int = 0,

    val quantity: Int = 0,
    val tax: Int = 0
)
