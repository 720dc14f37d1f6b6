/*
 * Models one @Json menu item and derives option groups from menuOptions. These are enabled common
 * options, enabled size options split by whether requireMenuId is set, and the enabled temperature
 * option. Each getter re-filters the list on every access, so nothing is cached.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json
import jp.co.sydato.crm.adk.util.PriceFormatter

@Json
data class MobileOrderMenu(
    val id: Int,
    val name: String,
    val subName: String?,
    val description: String?,
    val strongPoint: Int?,
    val annotation: String?,
    val price: Int,
    val tax: Int,
    val status: String,
    val mainImage: String?,
    val iconImage: String?,
    val detailImage: String?,
    val discountAmount: Int?,
    val menuOptions: List<OrderMenuOption>,

    val isAccessory: Boolean,
    val isAbstract: Boolean
) {
    private val enabledOptions get() = menuOptions.filter { it.optionEnabled }

    /**
     * A null isMainOption counts as common, because only an explicit true excludes an option.
     */
    val commonOptions get() = menuOptions.filter { it.isMainOption != true && it.optionEnabled}
    /**
     * Only the exact string "offer" enables the menu; any other status disables it.
     */
    val menuEnabled get() = status == "offer"

    val priceWithTax get() = price + tax
    /**
     * For example, price 1000 and tax 100 give priceWithTax 1100, which is formatted with
     * PriceFormatter.
     */
    val priceWithTaxText get() = "¥${PriceFormatter.format(priceWithTax)}（税込）"

    val sizeOptionDependOnTemperature get() = menuOptions.filter {
        it.isMainOption == true && it.isSize && it.optionEnabled && it.requireMenuId != null
    }

    val sizeOptionIndependent get() = menuOptions.firstOrNull {
        it.isMainOption == true && it.isSize && it.optionEnabled && it.requireMenuId == null
    }

    val temperatureOption get() = menuOptions.firstOrNull {
        it.isMainOption == true && it.isTemperature && it.optionEnabled
    }
}
