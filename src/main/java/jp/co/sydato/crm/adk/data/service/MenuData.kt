/*
 * Top-level JSON payload holding the item, menu and category lists together.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class MenuData(
    val items: List<MenuItemJson>,
    val menus: List<MenuJson>,
    val menu_categories: List<MenuCategoryJson>
)
