/*
 * Extends ProductAd with display details such as brand, three category levels, links, title and
 * prices kept as strings. It replaces the base serialization, equality and parsing, so its JSON
 * holds the detail keys and lacks misc.
 */
package com.minevel.sdk.rmn.model

import org.json.JSONObject

/**
 * misc is not passed to the base class, so every instance keeps the base default for it.
 */
class ProductDetailsAd(
    advertiserId: String? = "",
    campaignId: Int = 0,
    adId: String? = "",
    productId: String? = "",
    position: Int = 0,
    val brand: String? = "",
    val categoryL1: String? = "",
    val categoryL2: String? = "",
    val categoryL3: String? = "",
    val imageLink: String? = "",
    val link: String? = "",
    val price: String? = "",
    val salePrice: String? = "",
    val title: String? = ""
) : ProductAd(
    advertiserId = advertiserId,
    campaignId = campaignId,
    adId = adId,
    productId = productId,
    position = position
) {
    /**
     * Builds the object from scratch without calling super, so misc is never written while the
     * detail keys always are.
     */
    internal override fun toJson(): JSONObject = JSONObject()
        .put("advertiser_id", advertiserId)
        .put("campaign_id", campaignId)
        .put("ad_id", adId)
        .put("product_id", productId)
        .put("position", position)
        .put("brand", brand)
        .put("category_l1", categoryL1)
        .put("category_l2", categoryL2)
        .put("category_l3", categoryL3)
        .put("image_link", imageLink)
        .put("link", link)
        .put("price", price)
        .put("sale_price", salePrice)
        .put("title", title)

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (ProductDetailsAd::class.java != other?.javaClass) {
            false
        } else {
            // Two ads compare equal when their toJson output, including the detail keys, matches
            // as text.
            toString() == other.toString()
        }
    }

    override fun hashCode(): Int = toString().hashCode()

    override fun toString(): String = toJson().toString()

    companion object {
        // No field is required, so any non-null object yields an ad: an empty {} gives empty
        // strings and zero ids. Only null input returns null.
        internal fun fromJson(json: JSONObject?): ProductDetailsAd? = json?.let {
            ProductDetailsAd(
                advertiserId = json.optString("advertiser_id"),
                campaignId = json.optInt("campaign_id"),
                adId = json.optString("ad_id"),
                productId = json.optString("product_id"),
                position = json.optInt("position"),
                brand = json.optString("brand"),
                categoryL1 = json.optString("category_l1"),
                categoryL2 = json.optString("category_l2"),
                categoryL3 = json.optString("category_l3"),
                imageLink = json.optString("image_link"),
                link = json.optString("link"),
                price = json.optString("price"),
                salePrice = json.optString("sale_price"),
                title = json.optString("title")
            )
        }
    }
}
