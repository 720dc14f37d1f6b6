/*
 * Describes one order item: its menu item, child entries, option groups, applied coupons and
 * subtotal, with snake_case names matching JSON keys.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class RestartItem(
        val id: Int = 0,
        val sub_total: Int = 0,
        val item: RestartMenuItem = RestartMenuItem(),
        val children: List<RestartMenuChild> = emptyList(),
        val order_item_options: List<RestartMenuGroup> = emptyList(),
        val order_item_coupons: List<RestartCoupon> = emptyList()
)
