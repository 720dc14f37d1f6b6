/*
 * Holds the session and page context that is exchanged as JSON. fromString and fromJson read only
 * the fields a JSON source supplies, and toJson writes them back along with SDK, user agent,
 * support and device values that always take their defaults. uuid, usid and sid are var, so they
 * can be changed between parsing and serializing.
 */
package com.minevel.internal.aideal.model

import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.sdk.aideal.PageType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal data class InitData(
    var uuid: String? = null,
    var usid: String? = null,
    var sid: String? = null,
    val pageTypes: ArrayList<PageType>,
    val loggedIn: Boolean? = null,
    val itemPrice: Float? = null,
    val cartPrice: Float? = null,
    val url: String? = null,
    val sdkVersion: String = SdkUtil.getSdkVersion(),
    val userAgent: UserAgent = UserAgent(),
    val supportStatus: String = "full",
    val device: String = "android"
) {

    companion object Factory {
        /**
         * A JSONException from malformed text is not caught here and reaches the caller.
         */
        fun fromString(initDataString: String): InitData {
            val json = JSONObject(initDataString)
            return fromJson(json)
        }

        @Throws(JSONException::class)
        fun fromJson(jsonObject: JSONObject): InitData {
            val pageTypesArray = jsonObject.optJSONArray("page_types")
            val pageTypes = ArrayList<PageType>()
            if (pageTypesArray != null) {
                // Each element is passed as text to PageType.fromString. If page_types is missing
                // or is not an array, the list stays empty.
                for (i in 0 until pageTypesArray.length()) {
                    pageTypes.add(PageType.fromString(pageTypesArray.get(i).toString()))
                }
            }

            // Missing string keys give "" and a missing is_login gives false, so after parsing
            // these fields are never null.
            val uuid = jsonObject.optString("uuid")
            val usid = jsonObject.optString("usid")
            val sid = jsonObject.optString("sid")
            val loggedIn = jsonObject.optBoolean("is_login")
            // The price is stored as a Float, so any digits beyond Float precision are lost when
            // the Double is narrowed.
            val itemPrice = runCatching { jsonObject.getDouble("item_price").toFloat() }.getOrNull()
            val cartPrice = runCatching { jsonObject.getDouble("cart_price").toFloat() }.getOrNull()
            val url = jsonObject.optString("url")

            return InitData(
                uuid = uuid,
                usid = usid,
                sid = sid,
                pageTypes = pageTypes,
                loggedIn = loggedIn,
                itemPrice = itemPrice,
                cartPrice = cartPrice,
                url = url
            )
        }
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("uuid", uuid)
        json.put("usid", usid)
        json.put("sid", sid)
        json.put("page_types", JSONArray(pageTypes.map { it.toString() }))
        // put with a null value removes the key, so a null loggedIn, itemPrice or cartPrice leaves
        // that key out of the output.
        json.put("is_login", loggedIn)
        json.put("item_price", itemPrice)
        json.put("cart_price", cartPrice)
        json.put("url", url)
        json.put("sdk_version", sdkVersion)
        json.put("user_agent", userAgent.toJson())
        json.put("support_status", supportStatus)
        json.put("device", device)
        return json
    }

}
