/*
 * Holds lists of menu categories and order menus, both empty by default.
 */
package jp.co.sydato.crm.adk.data.service

data class Menus(
        var categories: ArrayList<MenuCategory> = ArrayList(),
        var menus: ArrayList<OrderMenu> = ArrayList()
)
