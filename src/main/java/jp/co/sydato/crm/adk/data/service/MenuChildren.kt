/*
 * Groups MenuChildrenItem entries under one group name; both fields default empty.
 */
package jp.co.sydato.crm.adk.data.service

data class MenuChildren (
    var groupName: String = "",
    var children: ArrayList<MenuChildrenItem> = arrayListOf()
)
