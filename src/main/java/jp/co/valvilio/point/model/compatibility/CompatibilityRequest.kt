/*
 * Request body for Gson, where each property is written under the snake_case key in its
 * SerializedName annotation, and four device-info objects are nested inside it.
 */
package jp.co.valvilio.point.model.compatibility

import com.google.gson.annotations.SerializedName

/**
 * clientClock is a String rather than a number, so the caller supplies it already formatted as
 * text.
 */
data class CompatibilityRequest(
    @SerializedName("app_id")
    val appId: String,
    @SerializedName("app_ver")
    val appVer: Int,
    @SerializedName("app_key")
    val appKey: String,
    @SerializedName("is_test")
    val isTest: Boolean,
    @SerializedName("client_clock")
    val clientClock: String,
    @SerializedName("client_app_installation_id")
    val clientAppInstallationId: String,
    @SerializedName("barcode_sdk_version")
    val barcodeSdkVersion: String,
    @SerializedName("device_model_info")
    val deviceModelInfo: DeviceModelInfo,
    @SerializedName("device_os_info")
    val deviceOsInfo: DeviceOsInfo,
    @SerializedName("device_carrier_info")
    val deviceCarrierInfo: DeviceCarrierInfo,
    @SerializedName("device_display_info")
    val deviceDisplayInfo: DeviceDisplayInfo
)
