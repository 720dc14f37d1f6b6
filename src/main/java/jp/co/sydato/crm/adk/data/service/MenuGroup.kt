/*
 * Mutable, default-constructible group of menu items with a visibility flag.
 */
package jp.co.sydato.crm.adk.data.service

data class MenuGroup (
    var id: Int = 0,
    var show: Boolean = true,
    var items: ArrayList<MenuGroupItem> = arrayListOf()
)
