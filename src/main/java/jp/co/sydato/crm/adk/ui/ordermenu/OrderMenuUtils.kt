/*
 * Picks which of a menu item's four prices applies for a payment channel and a use location, and
 * writes that price into a TextView. The text colour shows whether the chosen price differs from
 * the in-shop, dine-in price.
 */
@file:JvmName("OrderMenuUtils")

package jp.co.sydato.crm.adk.ui.ordermenu

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView
import jp.co.sydato.crm.adk.data.service.MenuItem
import jp.co.sydato.crm.adk.data.service.OrderMenu
import jp.co.sydato.crm.adk.ui.order.OrderChannel
import jp.co.sydato.crm.adk.ui.order.OrderLocation

fun resolvePrice(
    item: MenuItem,
    payType: OrderChannel,
    useMethod: OrderLocation,
): Int {
    // Each nested branch returns directly; both when expressions cover every enum value, so no
    // fallback value is needed.
    return when (payType) {
        OrderChannel.MOBILE -> {
            when (useMethod) {
                OrderLocation.BRING_OUT -> {
                    return item.price.payByMobileUseBringOut
                }
                OrderLocation.IN_SHOP -> {
                    return item.price.payByMobileUseInShop
                }
            }
        }
        OrderChannel.SHOP -> {
            when (useMethod) {
                OrderLocation.BRING_OUT -> {
                    return item.price.payInShopUseBringOut
                }
                OrderLocation.IN_SHOP -> {
                    return item.price.payInShopUseInShop
                }
            }
        }
    }
}

@SuppressLint("SetTextI18n")
fun bindPriceText(tv: TextView, orderMenu: OrderMenu) {
    val item = orderMenu.item
    // Both observable fields must already hold a value, otherwise the !! throws.
    val orderType = orderMenu.payType.get()!!
    val dineInType = orderMenu.useMethod.get()!!
    val price = resolvePrice(item, orderType, dineInType)
    // The in-shop, dine-in price is the reference; text turns red when the resolved price differs
    // from it.
    val defPrice = orderMenu.item.price.payInShopUseInShop
    tv.setTextColor(
        if (defPrice == price)
            Color.BLACK
        else
            Color.parseColor("#E2163D")
    )
    // The raw integer is shown with no currency sign or grouping.
    tv.text = "${price}"
}
