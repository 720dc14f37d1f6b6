/*
 * Holds the list of detail ads from a response and converts it to and from JSON. fromJson reads
 * the ads array and parses each entry with ProductDetailsAd.fromJson, keeping the results in
 * order.
 */
package com.minevel.sdk.rmn.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class ProductDetailsAdsPlacement(
    val ads: List<ProductDetailsAd> = emptyList()
) {
    @Throws(JSONException::class)
    internal fun toJson(): JSONObject = JSONObject()
        .put("ads", JSONArray().also { array ->
            ads.forEach { ad ->
                array.put(ad.toJson())
            }
        })

    companion object {
        internal fun fromJson(json: JSONObject?): ProductDetailsAdsPlacement? = json?.let {
            // A missing or non-array ads value becomes an empty array, so the result is an empty
            // placement, not null.
            val array = json.optJSONArray("ads") ?: JSONArray()
            val list = mutableListOf<ProductDetailsAd>()
            for (i in 0..<array.length()) {
                // Entries that are not JSON objects give null and are dropped, so the list can be
                // shorter than the array.
                ProductDetailsAd.fromJson(array.optJSONObject(i))?.let {
                    list.add(it)
                }
            }
            ProductDetailsAdsPlacement(list)

        }
    }
}
