/*
 * Models the remote configuration as push booster settings plus optional nested sections, and
 * converts it to and from JSON. parse reads the top-level scalars with defaults and passes each
 * nested object, re-serialized as a string, to that section's own parser. toJson writes the same
 * keys back; because JSONObject.put with a null value drops the key, absent sections are simply
 * left out.
 */
package com.minevel.aiqua.sdk.remoteconfig

import org.json.JSONObject

data class RemoteConfig(
    val enablePushBooster: Boolean,
    val pbFetchInterval: Long,
    val pbMaxCampaigns: Int,
    val endpoints: Endpoints?,
    val analytics: Analytics?,
    val aiDeal: AiDealConfig?,
    val retailMediaNetwork: RmnConfig?,
    val dataCollector: DataCollector?,
    val eventStorage: EventStorage?,
    val recommendation: RecommendationConfig?,
) {
    companion object Parser {
        /**
         * Throws JSONException when rawJson is not a JSON object; the fetcher turns that into
         * ConfigDecodeException and retries.
         */
        fun parse(rawJson: String): RemoteConfig {
            val json = JSONObject(rawJson)
            // Missing keys fall back to defaults: push booster off, an interval of 0 and one
            // campaign.
            val enablePbConfig = json.optBoolean("enablePushBooster", false)
            val pbFetchInterval = json.optLong("pbFetchInterval", 0)
            val pbMaxCampaigns = json.optInt("pbMaxCampaigns", 1)
            // optJSONObject gives null when the key is missing or is not an object, so that
            // section's parser is skipped and the field stays null.
            val oEndpoints = json.optJSONObject("endpoints")?.let { Endpoints.parse(it.toString()) }
            val analytics = json.optJSONObject("analytics")?.let { Analytics.parse(it.toString()) }
            val aiDeal = json.optJSONObject("aiDeal")?.let { AiDealConfig.parse(it.toString()) }
            val rmnConfig = json.optJSONObject("retailMediaNetwork")?.let {
                RmnConfig.parse(it.toString())
            }
            val dataCollector =
                json.optJSONObject("dataCollector")?.let { DataCollector.parse(it.toString()) }
            val eventStorage =
                json.optJSONObject("eventStorage")?.let { EventStorage.parse(it.toString()) }
            val recommendation =
                json.optJSONObject("recommendation")?.let { RecommendationConfig.parse(it.toString()) }

            return RemoteConfig(
                enablePbConfig,
                pbFetchInterval,
                pbMaxCampaigns,
                oEndpoints,
                analytics,
                aiDeal,
                rmnConfig,
                dataCollector,
                eventStorage,
                recommendation
            )
        }
    }

    fun toJson() = JSONObject()
        .put("enablePushBooster", enablePushBooster)
        .put("pbFetchInterval", pbFetchInterval)
        .put("pbMaxCampaigns", pbMaxCampaigns)
        .put("endpoints", endpoints?.toJson())
        .put("analytics", analytics?.toJson())
        .put("aiDeal", aiDeal?.toJson())
        .put("retailMediaNetwork", retailMediaNetwork?.toJson())
        .put("dataCollector", dataCollector?.toJson())
        .put("eventStorage", eventStorage?.toJson())
        .put("recommendation", recommendation?.toJson())
}
