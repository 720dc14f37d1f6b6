/*
 * Keeps the json field as one string; nothing here parses it.
 */
package jp.co.valvilio.point.model.listcontent

import com.google.gson.annotations.SerializedName

data class PsdkBanner(@SerializedName("json") val json: String)
