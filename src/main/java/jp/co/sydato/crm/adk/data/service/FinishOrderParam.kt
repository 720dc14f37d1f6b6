/*
 * Operation defaults to "finish"; arrived_at is a required string.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class FinishOrderParam(val operation: String = "finish", val arrived_at: String)
