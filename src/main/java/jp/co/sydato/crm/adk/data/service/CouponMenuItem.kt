/*
 * Serializable record of one coupon menu item, referring to its menu, menu category and item by
 * integer ids.
 */
package jp.co.sydato.crm.adk.data.service

import java.io.Serializable

import jp.co.sydato.crm.adk.util.Json

@Json
data class CouponMenuItem(val id: Int,
                          val name: String,
                          val imageUrl: String,
                          val menuId: Int,
                          val menuCategoryId: Int,
                          val itemId: Int) : Serializable
