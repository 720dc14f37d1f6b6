/*
 * Wraps the object under the psdk_banner key, and is itself read from content_data.
 */
package jp.co.valvilio.point.model.listcontent

import com.google.gson.annotations.SerializedName

data class ContentData(@SerializedName("psdk_banner") val psdkBanner: PsdkBanner)
