/*
 * Holds one option menu as read from JSON, with a default for each missing field.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class OrderMenuOptionMenu(
    val menuOptionMenuId: Int = 0,
    val name: String = "",
    val status: String = "",
    val price: Int = 0,
    val tax: Int = 0,
    val isInsteadMain: Boolean = false
) {
    /**
     * True only when status is exactly "offer".
     */
    val optionMenuEnabled: Boolean
        get() = status == "offer"
}
