/*
 * Describes one cart line; select_items nests further AddCartItem entries, so a line can carry its
 * chosen sub-items.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class AddCartItem(
    var item_id: Int = 0, //	商品ID
    var quantity: Int = 0, //	数量
    val item_option_ids: ArrayList<Int> = arrayListOf(), //	商品オプションID配列
    val coupon_ids: ArrayList<Int> = arrayListOf(), // クーポンID配列
    val select_items: ArrayList<AddCartItem> = arrayListOf() // 選択可能商品
)
