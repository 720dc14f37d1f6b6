/*
 * Holds four integer prices: eat-in and to-go, each with and without mobile charge.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class MenuItemPriceJson(
    val eat_in: Int,
    val to_go: Int,
    val mobile_charge_eat_in: Int,
    val mobile_charge_to_go: Int
)
