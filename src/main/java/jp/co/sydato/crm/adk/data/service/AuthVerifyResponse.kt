package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

/**
 * 認証のverifyレスポンスのデータクラス
 */
@Json
data class AuthVerifyResponse(
        val externalMemberId: String
)
