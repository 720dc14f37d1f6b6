/*
 * Describes a shopped product and turns it into a flat JSON object of event fields. toEventInfo
 * always writes the core keys, adds link and image only when they hold text, and spreads at most
 * MAX_PRODUCT_CATEGORIES_SIZE categories over numbered keys.
 */
package com.minevel.sdk.rmn.model

import org.json.JSONException
import org.json.JSONObject
import kotlin.math.min

data class Product(
    val productId: String? = "",
    val name: String? = "",
    val brand: String? = "",
    val category: String? = "",
    val productCategories: List<String>? = emptyList(),
    val price: Float = 0F,
    val salePrice: Float = 0F,
    val currency: String? = "",
    val productLink: String? = "",
    val productImage: String? = ""
) {
    /**
     * Joins the category path with " > ", so ["Food", "Dairy"] gives "Food > Dairy"; null
     * categories give null.
     */
    internal fun getProductCategoriesString(): String? = productCategories?.joinToString(" > ")

    /**
     * The numeric puts pass through org.json's double overload, which throws JSONException on NaN
     * or infinite prices.
     */
    @Throws(JSONException::class)
    internal fun toEventInfo(): JSONObject = JSONObject()
        .put("product_id", productId)
        .put("category", category)
        .put("product_name", name)
        .put("product_price", price)
        .put("product_sale_price", salePrice)
        .put("product_brand", brand)
        .apply {
            if (!productLink.isNullOrEmpty()) {
                put("product_link", productLink)
            }
            if (!productImage.isNullOrEmpty()) {
                put("product_image", productImage)
            }
            if (productCategories != null) {
                // Caps the count at four, so five categories A to E give product_category_1 to
                // product_category_4 and drop E; an empty list adds no keys.
                val length = min(productCategories.size, MAX_PRODUCT_CATEGORIES_SIZE)
                for (i in 0..<length) {
                    put("product_category_${i + 1}", productCategories[i])
                }
            }
        }

    companion object {
        const val MAX_PRODUCT_CATEGORIES_SIZE = 4
        const val PRODUCT_CATEGORIES_SEPARATOR = ">"
    }
}
