/*
 * Describes one menu item with snake_case property names, a nested price record, a list of option
 * groups and a list of child entries.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

/**
 * Every constructor parameter is non-null and has no default, so all sixteen values must be
 * supplied to create an instance.
 */
@Json
data class MenuItemJson(
    val id: Int,
    val code: String,
    val name: String,
    val item_type: String,
    val is_combo_parent: Boolean,
    val image_url: String,
    val description: String,
    val calorie: Int,
    val is_onedialog: Boolean,
    val is_dummy: Boolean,
    val set_discount: Int,
    val show_discount: Boolean,
    val single_item_id: Int,
    val price: MenuItemPriceJson,
    val item_option_groups: List<MenuGroupJson>,
    val children: List<MenuChildrenJson>
)
