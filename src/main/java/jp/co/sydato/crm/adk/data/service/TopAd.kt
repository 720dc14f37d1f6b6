package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

/** A banner of the home screen's top pager. */
@Json
data class TopAd(val id: Int, val imageUrl: String, val movieUrl: String?, val actionUrl: String?,
                 val action: String?, val actionUrlParams: String)
