/*
 * Holds a menu option's eat_in and to_go prices, nested inside MenuOptionJson.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class MenuOptionPriceJson(
    val eat_in: Int,
    val to_go: Int
)
