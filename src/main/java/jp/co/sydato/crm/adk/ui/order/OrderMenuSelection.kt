package jp.co.sydato.crm.adk.ui.order

/**
 * One accessory the order already holds: the menu and the order line it was added as
 * (OrderViewModel.buildAccessoryItems).
 */
data class OrderMenuSelection(
    val menuId: Int,
    val orderMenuId: Int,
)
