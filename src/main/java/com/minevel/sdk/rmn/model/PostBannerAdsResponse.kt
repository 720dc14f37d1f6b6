/*
 * Holds the parsed response to a banner ads request: its placements, the request id passed in by
 * the caller, and response_id taken from the body. fromJson and toJson convert it to and from
 * JSON.
 */
package com.minevel.sdk.rmn.model

import org.json.JSONArray
import org.json.JSONObject

data class PostBannerAdsResponse(
    val placements: List<BannerAdsPlacement> = emptyList(),
    val requestId: String? = "",
    val responseId: String? = ""
) {
    companion object {
        internal fun fromJson(json: JSONObject?, requestId: String?): PostBannerAdsResponse? {
            if (json == null) return null
            // A missing or non-array placements value is treated as empty.
            val placementsArr = json.optJSONArray("placements") ?: JSONArray()
            val placements = mutableListOf<BannerAdsPlacement>()
            for (i in 0 until placementsArr.length()) {
                val placement = placementsArr.optJSONObject(i)
                // Placements left with no parsed ads are dropped, so a body whose ads all fail to
                // parse gives an empty list.
                BannerAdsPlacement.fromJson(placement)?.takeIf { it.ads.isNotEmpty() }?.let { placements.add(it) }
            }
            return PostBannerAdsResponse(
                placements = placements,
                requestId = requestId,
                responseId = json.optString("response_id"),
            )
        }
    }

    internal fun toJson(): JSONObject {
        val json = JSONObject()

        val arr = JSONArray()
        placements.forEach {
            arr.put(it.toJson())
        }
        json.put("placements", arr)
        json.put("request_id", requestId)
        json.put("response_id", responseId)
        return json
    }
}
