/*
 * Models one product ad and moves it to and from JSON. Equality and hashing both run through the
 * JSON string from toJson, so two ads match only when every serialized field matches. fromJson is
 * the tolerant reader that placement parsing relies on.
 */
package com.minevel.sdk.rmn.model

import com.minevel.common.MinevelLogger
import org.json.JSONObject

open class ProductAd(
    val advertiserId: String? = "",
    val campaignId: Int = 0,
    val adId: String? = "",
    val productId: String? = "",
    val position: Int = 0,
    val misc: String? = ""
) {
    internal open fun toJson(): JSONObject = JSONObject()
        .put("advertiser_id", advertiserId)
        .put("campaign_id", campaignId)
        .put("ad_id", adId)
        .put("position", position)
        .put("product_id", productId)
        .put("misc", misc)

    override fun toString(): String = toJson().toString()

    /**
     * Requires the exact same runtime class, so a base ad never equals a subclass ad even when the
     * shared fields agree.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (javaClass != other?.javaClass) {
            false
        } else {
            // Compares the serialized text, so it depends on toJson writing keys in the same order
            // for both objects.
            toString() == other.toString()
        }
    }

    override fun hashCode(): Int = toString().hashCode()

    companion object {
        // Only product_id is required: getString throws when it is missing, and the failure is
        // logged and turned into null. Absent optional fields become "" or 0.
        internal fun fromJson(json: JSONObject?): ProductAd? = if (json != null) {
            runCatching {
                val productId = json.getString("product_id")
                val advertiserId = json.optString("advertiser_id")
                val campaignId = json.optInt("campaign_id")
                val adId = json.optString("ad_id")
                val position = json.optInt("position")
                val misc = json.optString("misc")
                ProductAd(advertiserId, campaignId, adId, productId, position, misc)
            }.onFailure {
                MinevelLogger.d(it, "parse ProductAd failed: %s", json)
            }.getOrNull()
        } else {
            null
        }
    }
}
