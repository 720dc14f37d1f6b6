/*
 * Wraps the list of MobileOrderMenu returned by getOrderMenus.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class OrderMenusResponse(
    val menus: List<MobileOrderMenu> = listOf()
)
