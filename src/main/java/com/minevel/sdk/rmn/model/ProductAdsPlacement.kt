/*
 * Groups the product ads served for one placement id and converts them to and from JSON. fromJson
 * delegates each entry to ProductAd.fromJson and keeps only the entries that parse.
 */
package com.minevel.sdk.rmn.model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class ProductAdsPlacement(
    val placementId: Int = 0,

    val ads: List<ProductAd> = emptyList()
) {
    @Throws(JSONException::class)
    internal fun toJson(): JSONObject = JSONObject()
        .put("placement_id", placementId)
        .put("ads", JSONArray().also { array ->
            ads.forEach { ad ->
                array.put(ad.toJson())
            }
        })

    companion object {
        // A missing placement_id becomes 0 and a missing ads array becomes an empty list. For
        // example, three entries where one lacks product_id yield two ads.
        internal fun fromJson(json: JSONObject?): ProductAdsPlacement? = if (json != null) {
            val placementId = json.optInt("placement_id")
            val array = json.optJSONArray("ads")
            val ads = if (array != null) {
                mutableListOf<ProductAd>().also { list ->
                    val length = array.length()
                    for (i in 0..<length) {
                        // Non-object entries give null from optJSONObject and are skipped, the
                        // same as entries that fail to parse.
                        ProductAd.fromJson(array.optJSONObject(i))?.let {
                            list.add(it)
                        }
                    }
                }
            } else {
                emptyList()
            }
            ProductAdsPlacement(placementId, ads)
        } else {
            null
        }
    }
}
