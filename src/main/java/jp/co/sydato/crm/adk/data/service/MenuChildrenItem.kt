/*
 * Pairs a group name with a MenuItem, defaulting to MenuItem().
 */
package jp.co.sydato.crm.adk.data.service

data class MenuChildrenItem (
    var groupName: String = "",
    var item: MenuItem = MenuItem()
)
