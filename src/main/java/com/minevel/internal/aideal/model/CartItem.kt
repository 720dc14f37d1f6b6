/*
 * Builds a cart line from a JSON object through fromJson, the only way in because the constructor
 * is private. No field makes it throw: an absent id, name or url becomes an empty string, an
 * absent count becomes 0, and an absent price becomes null.
 */
package com.minevel.internal.aideal.model

import org.json.JSONObject

internal class CartItem private constructor(
    val id: String?,
    val name: String?,
    val url: String?,
    val price: Double?,
    val count: Int?
) {

    companion object Factory {
        fun fromJson(jsonObject: JSONObject): CartItem {
            val id = jsonObject.optString("id")
            val name = jsonObject.optString("name")
            val url = jsonObject.optString("url")
            // getDouble throws when price is absent or not numeric, and runCatching maps that to
            // null.
            val price = runCatching { jsonObject.getDouble("price") }.getOrNull()
            val count = jsonObject.optInt("count")

            return CartItem(
                id = id,
                name = name,
                url = url,
                price = price,
                count = count
            )
        }
    }

}
