/*
 * Child group record from JSON; parent_ids are strings, unlike Int id.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class MenuChildrenJson (
    val id: Int,
    val group_name: String,
    val parent_ids: List<String>
)
