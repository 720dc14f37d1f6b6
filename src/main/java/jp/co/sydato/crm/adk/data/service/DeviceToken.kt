/*
 * Single-field data holder wrapping a device token string.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class DeviceToken(
    val token: String
)
