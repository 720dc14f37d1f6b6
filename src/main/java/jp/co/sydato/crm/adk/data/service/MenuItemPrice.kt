/*
 * Mutable price set split by payment channel and eating location, each value defaulting to zero.
 */
package jp.co.sydato.crm.adk.data.service

data class MenuItemPrice(
    var payInShopUseInShop: Int = 0,
    var payInShopUseBringOut: Int = 0,
    var payByMobileUseInShop: Int = 0,
    var payByMobileUseBringOut: Int = 0
)
