/*
 * Category record as read from JSON, carrying a sort order and kind.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class MenuCategoryJson (
    val id: Int,
    val name: String,
    val order: Int,
    val kind: String
)
