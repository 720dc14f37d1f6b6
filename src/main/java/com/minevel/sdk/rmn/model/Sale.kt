/*
 * Describes one purchased item and maps it to two JSON shapes: a nested event-info form and a flat
 * vendor form. The constructor is private, so instances come only from the companion factories,
 * which copy fields from a Product or read a web-SDK JSON object. Optional text fields are written
 * only when they are non-empty, so blank values leave their keys out of the output.
 */
package com.minevel.sdk.rmn.model

import org.json.JSONObject

/**
 * Sale data describes the detail of purchased item
 */
class Sale private constructor() {

    /**
     * Product id
     */
    var productId: String? = ""

    /**
     * Brand name
     */
    var brand: String? = ""

    /**
     * Advertiser id
     */
    var advertiserId: String? = ""

    /**
     * Product category
     */
    var category: String? = ""

    /**
     * Purchased quantity
     */
    var quantity = 0

    /**
     * Single unit price
     */
    var unitPrice = 0f

    /**
     * Price's currency
     */
    var currency: String? = ""

    /**
     * Map this sale event to the JSON object for event info.
     */
    internal fun toEventInfo(): JSONObject {
        // Product id and quantity are always written. The price is nested as an object holding the
        // value and, when set, its currency; for example, 2 units at 3.5 EUR give quantity 2 and
        // price {value 3.5, currency EUR}.
        val jSale = JSONObject()
            .put("id", productId)
            .put("quantity", quantity)
            .put(
                "price", JSONObject()
                    .put("value", unitPrice)
                    .apply {
                        if (!currency.isNullOrEmpty()) put("currency", currency)
                    }
            )

        if (!category.isNullOrEmpty()) jSale.put("category", category)
        if (!brand.isNullOrEmpty()) jSale.put("brand", brand)
        if (!advertiserId.isNullOrEmpty()) jSale.put("advertiser_id", advertiserId)

        return jSale
    }

    /**
     * Map sale event to the map for vendor's event info.
     */
    internal fun toVendorEventInfo(): JSONObject {
        // Unlike the event form, the price here is flat, and category and currency are never
        // written.
        val jSale = JSONObject()
            .put("product_id", productId)
            .put("quantity", quantity)
            .put("unit_price", unitPrice)

        if (!brand.isNullOrEmpty()) jSale.put("brand", brand)
        if (!advertiserId.isNullOrEmpty()) jSale.put("advertiser_id", advertiserId)

        return jSale
    }

    companion object {
        @JvmStatic
        fun fromProduct(product: Product, quantity: Int, unitPrice: Float) = Sale().apply {
            this.productId = product.productId
            this.brand = product.brand
            this.category = product.getProductCategoriesString()
            this.quantity = quantity
            this.unitPrice = unitPrice
            this.currency = product.currency
        }

        @JvmStatic
        fun fromProduct(product: Product, advertiserId: String?, quantity: Int, unitPrice: Float) = Sale().apply {
            this.productId = product.productId
            this.brand = product.brand
            this.advertiserId = advertiserId
            this.category = product.getProductCategoriesString()
            this.quantity = quantity
            this.unitPrice = unitPrice
            this.currency = product.currency
        }

        @JvmStatic
        internal fun fromWebSdkJson(jsonObject: JSONObject): Sale {
            return Sale().apply {
                productId = jsonObject.optString("product_id", "")
                brand = jsonObject.optString("brand", "")
                advertiserId = jsonObject.optString("advertiser_id", "")
                category = jsonObject.optString("category", "")
                currency = jsonObject.optString("currency", "")
                quantity = jsonObject.optInt("quantity", 0)
                unitPrice = jsonObject.optDouble("unit_price", 0.0).toFloat()
            }
        }
    }
}
