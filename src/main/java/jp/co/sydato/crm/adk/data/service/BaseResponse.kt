/*
 * Generic reply wrapper with result, message and a nullable data payload.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class BaseResponse<T>(
        val result: String,
        val data: T?,
        val message: String
)
