package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

// APIレスポンス
@Json
data class LinkageResponse(
    val status: String
    , val type: String
    , val serviceId: String?
)
