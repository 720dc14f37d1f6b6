/*
 * Holds one menu option's fields, with its eat_in and to_go prices nested in a
 * MenuOptionPriceJson.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class MenuOptionJson(
    val id: Int,
    val name: String,
    val name_short: String,
    val order: Int,
    val calorie: Int,
    val image_url: String,
    val is_default: Boolean,
    val ng_option_ids: String,
    val price: MenuOptionPriceJson
)
