/*
 * Holds the parsed response to a product search: placements carrying product details, plus the
 * request id passed in by the caller.
 */
package com.minevel.sdk.rmn.model

import org.json.JSONArray
import org.json.JSONObject

data class PostSearchProductsResponse(
    val placements: List<ProductDetailsAdsPlacement> = emptyList(),
    val requestId: String? = "",
) {
    companion object {
        internal fun fromJson(json: JSONObject?, requestId: String?): PostSearchProductsResponse? {
            if (json == null) return null
            val placementsArr = json.optJSONArray("placements") ?: JSONArray()
            val placements = mutableListOf<ProductDetailsAdsPlacement>()
            for (i in 0 until placementsArr.length()) {
                val placement = placementsArr.optJSONObject(i)
                // Placements are kept even when empty; only entries that are not objects, or for
                // which ProductDetailsAdsPlacement.fromJson returns null, are skipped.
                ProductDetailsAdsPlacement.fromJson(placement)?.let { placements.add(it) }
            }
            return PostSearchProductsResponse(
                placements = placements,
                requestId = requestId,
            )
        }
    }

    /**
     * Only the placements key is written, so requestId does not appear in the output.
     */
    internal fun toJson(): JSONObject {
        val json = JSONObject()

        val arr = JSONArray()
        placements.forEach {
            arr.put(it.toJson())
        }
        json.put("placements", arr)
        return json
    }
}
