/*
 * Reads one notification creative's settings from a JSONObject into properties in the constructor,
 * using a default for each missing key, and keeps the object itself for equality, hashing and
 * toString.
 */
package com.minevel.aiqua.sdk

import com.minevel.common.MinevelLogger
import org.json.JSONArray
import org.json.JSONObject

internal class StandardCreative(private val jsonObject: JSONObject) {
    /**
     * The only property that can be reassigned after construction.
     */
    var channelId: String
    val accentColor: String
    val title: String
    val message: String
    val subText: String
    val isHeadsUp: Boolean
    val bgColor: String
    val textColor: String
    val imageUrl: String
    val isQ10Enabled: Boolean
    val isResizeImage: Boolean
    val notificationId: Long
    val deepLink: String
    val actions: JSONArray?
    val isPoll: Boolean
    val bigImageUrl: String
    val isCompatibleNetworkType: Boolean
    val soundUrl: String
    val qgPayload: JSONObject?
    val rawJson: String

    private val pileUp: Boolean
    private val bgColor2: String
    private val bgGif: String
    val isShowTextOnly: Boolean

    init {
        MinevelLogger.Loggers.d("jsonObject: %s", jsonObject)
        channelId = jsonObject.optString("channelId", "")
        accentColor = jsonObject.optString("accentColor", "")
        pileUp = jsonObject.optBoolean("pileUp", false)
        // Only title and message get visible placeholder text when missing; other strings default
        // to empty.
        title = jsonObject.optString("title", "Empty title")
        message = jsonObject.optString("message", "Empty message")
        subText = jsonObject.optString("subText", "")
        isHeadsUp = jsonObject.optBoolean("headsUp", false)
        bgColor = jsonObject.optString("bgColor", "")
        textColor = jsonObject.optString("textColor", "")
        imageUrl = jsonObject.optString("imageUrl", "")
        isQ10Enabled = jsonObject.optBoolean("q10CF", false)
        // resize_image and isCompatibleNetworkType default to true, every other flag to false.
        isResizeImage = jsonObject.optBoolean("resize_image", true)
        isShowTextOnly = jsonObject.optBoolean("showTextOnly", false)
        // -1 when the key is absent or its value can't be read as a number.
        notificationId = jsonObject.optLong("notificationId", -1)
        deepLink = jsonObject.optString("deepLink", "")
        // Null, not an empty array, when the key is missing or not an array; the same holds for
        // qgPayload.
        actions = jsonObject.optJSONArray("actions")
        isPoll = jsonObject.optBoolean("poll", false)
        bigImageUrl = jsonObject.optString("bigImageUrl", "")
        isCompatibleNetworkType = jsonObject.optBoolean("isCompatibleNetworkType", true)
        soundUrl = jsonObject.optString("soundUrl", "")
        bgColor2 = jsonObject.optString("bgColor2", "")
        bgGif = jsonObject.optString("bgGif", "")
        qgPayload = jsonObject.optJSONObject("qgPayload")
        rawJson = jsonObject.toString()
    }

    /**
     * Equal only when the wrapped JSONObjects are equal; org.json does not override equals there,
     * so two creatives parsed from identical text still differ unless they share one object.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StandardCreative) return false

        if (jsonObject != other.jsonObject) return false

        return true
    }

    /**
     * Matches equals by hashing the same JSONObject.
     */
    override fun hashCode(): Int {
        return jsonObject.hashCode()
    }

    override fun toString(): String {
        return "StandardCreative(jsonObject=$jsonObject)"
    }
}
