/*
 * Describes a banner advertisement: the ProductAd fields plus a creative id, an image URL and a
 * redirect. fromJson builds one from an ad JSON object, and toJson writes it back with the same
 * snake_case keys.
 */
package com.minevel.sdk.rmn.model

import com.minevel.common.MinevelLogger
import org.json.JSONObject

class BannerAd(
    advertiserId: String? = "",
    campaignId: Int = 0,
    adId: String? = "",
    productId: String? = "",
    position: Int = 0,
    misc: String? = "",

    // banner ad config fields
    val creativeId: Int = 0,
    val imageUrl: String? = "",
    val redirect: Redirect? = null,
) : ProductAd(advertiserId, campaignId, adId, productId, position, misc) {

    companion object {
        internal fun fromJson(json: JSONObject?): BannerAd? {
            if (json == null) return null

            return try {
                // creative_id is the only required key: getInt throws when it is missing or not
                // numeric, and the catch below turns that into null. productId is its string form,
                // so creative_id 42 gives productId "42".
                val creativeId = json.getInt("creative_id")
                BannerAd(
                    advertiserId = json.optString("advertiser_id"),
                    campaignId = json.optInt("campaign_id", 0),
                    adId = json.optString("ad_id"),
                    productId = creativeId.toString(),
                    creativeId = creativeId,
                    imageUrl = json.optString("img_url"),
                    redirect = Redirect.fromJson(json.optJSONObject("redirect")),
                    position = json.optInt("position"),
                    misc = json.optString("misc"),
                )
            } catch (e: Throwable) {
                // Any failure, including one from Redirect.fromJson, is logged at debug level and
                // returns null rather than propagating.
                MinevelLogger.d(e, "parse BannerAd failed: %s", json)
                null
            }
        }
    }

    /**
     * No product_id key is written; fromJson rebuilds productId from creative_id on the way back.
     */
    override fun toJson(): JSONObject {
        return JSONObject()
            .put("advertiser_id", advertiserId)
            .put("campaign_id", campaignId)
            .put("ad_id", adId)
            .put("creative_id", creativeId)
            .put("img_url", imageUrl)
            .put("redirect", redirect?.toJson())
            .put("position", position)
            .put("misc", misc)
    }
}
