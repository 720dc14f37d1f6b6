/*
 * Request body whose operation field defaults to the value cancel.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class CancelOrderParam(
    val operation: String = "cancel"
)
