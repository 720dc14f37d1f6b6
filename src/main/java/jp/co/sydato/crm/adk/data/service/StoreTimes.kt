/*
 * Serializable list of time strings, carried inside BaseResponse by getStoreTimes.
 */
package jp.co.sydato.crm.adk.data.service

import java.io.Serializable
import jp.co.sydato.crm.adk.util.Json

@Json
data class StoreTimes(val times: List<String>) : Serializable
