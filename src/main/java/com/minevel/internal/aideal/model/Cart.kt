/*
 * Parses a cart from JSON through Factory.fromJson, the only way to build one because the
 * constructor is private. Snake_case keys map to camelCase properties. Each field has its own rule
 * for absent members, so some fields typed as nullable are in fact never null.
 */
package com.minevel.internal.aideal.model

import org.json.JSONException
import org.json.JSONObject

internal class Cart private constructor(
    val id: String,
    val name: String?,
    val couponCodes: ArrayList<String>?,
    val itemCount: Int?,
    val price: Double?,
    val items: ArrayList<CartItem>,
    val currency: String?
) {

    companion object Factory {
        @Throws(JSONException::class)
        fun fromJson(jsonObject: JSONObject): Cart {
            // A missing "items" key gives an empty list, never null; a malformed element throws
            // out of the whole parse.
            val itemsArray = jsonObject.optJSONArray("items")
            val items = arrayListOf<CartItem>()
            if (itemsArray != null) {
                for (i in 0 until itemsArray.length()) {
                    // getJSONObject throws JSONException when an element is not an object; for
                    // example, "items": [1] fails the whole parse.
                    items.add(CartItem.fromJson(itemsArray.getJSONObject(i)))
                }
            }

            // optString returns "" for a missing key, so id and name are never null here despite
            // the nullable type.
            val id = jsonObject.optString("id")
            val name = jsonObject.optString("name")

            val couponCodesArray = jsonObject.optJSONArray("coupon_codes")
            // Null means the key was absent, while an empty JSON array gives an empty list, so the
            // two cases stay distinct.
            var couponCodes: ArrayList<String>? = null
            if (couponCodesArray != null) {
                couponCodes = arrayListOf()
                for (i in 0 until couponCodesArray.length()) {
                    // getString coerces non-string values, so "coupon_codes": [10] gives "10".
                    couponCodes.add(couponCodesArray.getString(i))
                }
            }

            // optInt gives 0 when the key is missing, so itemCount is never null.
            val itemCount = jsonObject.optInt("item_count")
            // getDouble throws on a missing or non-numeric value; runCatching turns that into null
            // instead of 0.
            val price = runCatching { jsonObject.getDouble("price") }.getOrNull()
            // Like id and name, currency is "" when the key is absent.
            val currency = jsonObject.optString("currency")

            return Cart(
                id = id,
                name = name,
                couponCodes = couponCodes,
                itemCount = itemCount,
                price = price,
                items = items,
                currency = currency
            )
        }
    }
}
