/*
 * A nested nullable model of channel, card and image URL, read from JSON and written back to it
 * under the same key path.
 */
package com.minevel.aiqua.sdk.inapp.model

import org.json.JSONObject

/**
 * The card of a campaign's creative: its channel's card carries the image the sized in-app shows.
 */
data class FBPushCard(val channel: Channel?) {
    data class Channel(val card: Card?)

    data class Card(val imageUrl: String?)

    companion object {
        /**
         * Each missing level ends the chain with null. imageUrl is null both when the key is
         * absent and when it holds JSON null.
         */
        fun fromJson(json: JSONObject) = FBPushCard(json.optJSONObject("channel")?.let { channel ->
            Channel(channel.optJSONObject("card")?.let { Card(if (it.isNull("imageUrl")) null else it.optString("imageUrl")) })
        })
    }

    /**
     * org.json drops a key that is put with null, so a null level is written as absent and is read
     * back as null.
     */
    fun toJson(): JSONObject = JSONObject().put("channel", channel?.let { channel ->
        JSONObject().put("card", channel.card?.let { JSONObject().put("imageUrl", it.imageUrl) })
    })
}
