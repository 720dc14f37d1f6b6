/*
 * Pairs an id with a name; RestartItem lists these as order_item_options.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class RestartMenuGroup(
        val id: Int = 0,
        val name: String = ""
)
