/*
 * Immutable group record with snake_case properties that carries ordering, selection requirements,
 * a group_type string and its list of options.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class MenuGroupJson (
    val id: Int,
    val name: String,
    val order: Int,
    val is_required: Boolean,
    val require_select_num: Int,
    val group_type: String,
    val item_options: List<MenuOptionJson>
)
