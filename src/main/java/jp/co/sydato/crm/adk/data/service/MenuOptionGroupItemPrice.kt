/*
 * Mutable pair of in-shop and out-of-shop prices, both defaulting to zero.
 */
package jp.co.sydato.crm.adk.data.service

data class MenuOptionGroupItemPrice(
    var inShop: Int = 0,
    var outShop: Int = 0,
)
