package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

/** The latest terms; agreedAt is null until the member has agreed to them. */
@Json
data class TermsLatestResponse(val id: Int, val agreedAt: Any?)
