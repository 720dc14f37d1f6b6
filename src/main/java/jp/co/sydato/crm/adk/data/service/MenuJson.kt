/*
 * Describes one menu entry that refers to an item through item_id, with a display flag, sort
 * order, image and category id.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class MenuJson(
    val id: Int,
    val menu_type: String,
    val name: String,
    val item_id: Int,
    val mo_display_flag: Int,
    val order: Int,
    val image_url: String,
    val menu_category_id: Int
)
