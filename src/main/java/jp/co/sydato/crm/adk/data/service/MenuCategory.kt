/*
 * Mutable menu category whose selected flag is an ObservableBoolean for data binding.
 */
package jp.co.sydato.crm.adk.data.service

import androidx.databinding.ObservableBoolean

data class MenuCategory (
    var id: Int = 0,
    var name: String = "",
    var selected: ObservableBoolean = ObservableBoolean()
)
