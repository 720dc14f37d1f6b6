/*
 * Holds one feed item read from JSON: optional image, movie and action links, plus required
 * category, title, body and update time.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter
import java.io.Serializable
import java.util.Date
import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter
import jp.co.sydato.crm.adk.util.Json

/**
 * lastUpdated is parsed by DateTypeAdapter instead of Gson's default date handling.
 */
@Json
data class Feed(
    val id: Int,
    val imageUrl: String?,
    val movieUrl: String?,
    val actionUrl: String?,
    val action: String?,
    val category: String,
    val title: String,
    val body: String,
    @JsonAdapter(DateTypeAdapter::class)
    val lastUpdated: Date,
    val actionUrlRequestType: String,
    val actionUrlParams: String
) : Serializable
