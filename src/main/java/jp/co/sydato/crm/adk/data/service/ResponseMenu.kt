/*
 * Wraps a list of Menu entries, empty by default, for JSON mapping.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class ResponseMenu(val menus: List<Menu> = emptyList())
