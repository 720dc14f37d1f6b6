/*
 * Groups the banner ads returned for one placement id. The placement is read from and written to
 * JSON under the placement_id and ads keys.
 */
package com.minevel.sdk.rmn.model

import org.json.JSONArray
import org.json.JSONObject

data class BannerAdsPlacement(
    val placementId: Int = 0,
    val ads: List<BannerAd> = emptyList()
) {
    companion object {
        internal fun fromJson(json: JSONObject?): BannerAdsPlacement? {
            if (json == null) return null

            val placementId = json.optInt("placement_id")
            val adsArr = json.optJSONArray("ads")
            val ads: List<BannerAd>
            if (adsArr != null) {
                val parsedAds = mutableListOf<BannerAd>()
                for (i in 0 until adsArr.length()) {
                    // Non-object entries and ads that BannerAd.fromJson rejects are skipped. For
                    // example, three entries where one lacks creative_id give two ads.
                    BannerAd.fromJson(adsArr.optJSONObject(i))?.let { parsedAds.add(it) }
                }
                ads = parsedAds
            } else {
                ads = emptyList()
            }
            return BannerAdsPlacement(
                placementId = placementId,
                ads = ads,
            )
        }
    }

    /**
     * A placement with no ads still writes an empty ads array.
     */
    internal fun toJson(): JSONObject {
        val json = JSONObject()
            .put("placement_id", placementId)

        val arr = JSONArray()
        ads.forEach { arr.put(it.toJson()) }
        json.put("ads", arr)
        return json
    }
}
