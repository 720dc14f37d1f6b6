/*
 * Requires only qrCode, while the location, area tag and beacon fields default to null when
 * omitted.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class TullysQRParam(
    val qrCode: String,
    val latitude: String? = null,
    val longitude: String? = null,
    val geoAreaTagId: Int? = null,
    val beaconId: Int? = null,
)
