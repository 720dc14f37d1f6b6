/*
 * Holds one ordered menu line read from JSON, with the image field mapped to image_url, and
 * derives display text for its unit amount and option names.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.SerializedName
import jp.co.sydato.crm.adk.util.Json
import jp.co.sydato.crm.adk.util.PriceFormatter

@Json
data class OrderMenuItem(
    var orderMenuId: Int,
    var menuId: Int,
    var parentId: Int?,
    var menuOptionId: Int?,
    var menuOptionMenuId: Int?,
    val name: String,
    @field:SerializedName("image") val image_url: String,
    val price: Int,
    val quantity: Int,
    val tax: Int,
    val unitTax: Int,
    val unitAmount: Int,
    val menuAmount: Int,
    val optionMenus: List<OrderOptionItem>,
    val isAccessory: Boolean
) {
    /**
     * Shows unitAmount as yen text, not price.
     */
    fun getMenuItemUnitPrice(): String {
        return PriceFormatter.formatYen(unitAmount)
    }

    /**
     * Options whose isMainOption is anything but true go here, one name per line, so an empty list
     * gives an empty string.
     */
    fun commonOptions(): String {
        return optionMenus
            .filter { it.isMainOption != true }  // メインオプション以外
            .joinToString("\n") { it.name }
    }

    /**
     * Main option names are joined by a single space, so options A and B give "A B".
     */
    fun mainOptions(): String {
        return optionMenus
            .filter { it.isMainOption == true }
            .joinToString(" ") { it.name }
    }
}
