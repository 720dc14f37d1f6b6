/*
 * Describes one menu option read from JSON, with flags for required, multiple, size and
 * temperature choices, and lists which of its choice entries can be offered.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class OrderMenuOption(
    val menuOptionId: Int,
    val name: String,
    val isRequire: Boolean = false,
    val isDefaultValue: Boolean = false,
    val defaultMenuId: Int?,
    val isMultiple: Boolean = false,
    val requireMenuId: Int?,
    val exclusionMenuId: Int?,
    val isMainOption: Boolean?,
    val isTemperature: Boolean = false,
    val isSize: Boolean = false,
    val menuOptionMenus: List<OrderMenuOptionMenu>
) {
    fun getDefaultMainOptionMenu(): OrderMenuOptionMenu? {
        // Gives null when defaultMenuId is null or when no entry has that id.
        return menuOptionMenus.find { om -> om.menuOptionMenuId == defaultMenuId }
    }

    fun getEnabledMenus(): List<OrderMenuOptionMenu> {
        // Only enabled entries are kept; when the option is neither size nor temperature, a "---"
        // placeholder with id -1 goes first, so two enabled entries give three.
        val enabled = menuOptionMenus.filter { it.optionMenuEnabled }.toMutableList()
        // サイズとホットアイスが無い場合のみ先頭に「---」を追加
        if (!isSize && !isTemperature) {
            enabled.add(0,
                OrderMenuOptionMenu(
                    -1,
                    "---",
                    "offer",
                    0,
                    0,
                    false
                )
            )
        }
        return enabled
    }

    val optionEnabled: Boolean get() {
        // True when at least one entry is enabled; the "---" placeholder from getEnabledMenus does
        // not count here.
        return menuOptionMenus.any { it.optionMenuEnabled }
    }
}
