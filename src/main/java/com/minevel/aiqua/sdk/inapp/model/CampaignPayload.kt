/*
 * Turns the server's in-app object into a read-only list of campaigns, built only through
 * fromJson.
 */
package com.minevel.aiqua.sdk.inapp.model

import org.json.JSONObject

/**
 * The user server's "inapp" object: its "campaigns" list. Entries that do not parse are left out.
 */
class CampaignPayload private constructor(val campaigns: List<Campaign>) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): CampaignPayload {
            // A missing or non-array "campaigns" key gives an empty list rather than an error.
            val array = json.optJSONArray("campaigns")
            // Entries that are not JSON objects give null through optJSONObject, and mapNotNull
            // drops every null, so the list can be shorter than the array.
            val campaigns = if (array == null) listOf() else (0 until array.length()).mapNotNull { i ->
                array.optJSONObject(i)?.let { Campaign.fromJson(it) }
            }
            return CampaignPayload(campaigns)
        }
    }
}
