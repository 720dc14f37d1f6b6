package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.SerializedName

import jp.co.sydato.crm.adk.util.Json

/**
 * Version data from service
 */
@Json
data class Version(
        @SerializedName("v") val versionName: String?,
        val status: UpdateStatus?,
        @SerializedName("google_store_url") val storeUrl: String?)
