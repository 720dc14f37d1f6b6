/*
 * Holds one @Json notice item in which every field except id may be null. Gson reads publishedAt
 * into a Date through DateTypeAdapter rather than its default date handling.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter
import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter
import jp.co.sydato.crm.adk.util.Json
import java.util.Date

@Json
data class NoticeAd (
    val id: Int,
    val body: String?,
    val title: String?,
    val actionUrl: String?,
    val actionUrlRequestType: String?,
    val actionUrlParams: String?,
    @JsonAdapter(DateTypeAdapter::class)
    val publishedAt: Date?,
)
