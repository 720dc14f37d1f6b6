package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter
import java.io.Serializable
import java.util.Date
import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter
import jp.co.sydato.crm.adk.util.Json

/**
 * A prepaid card of the member; screens pass it between them as an intent extra.
 */
@Json
data class TullysCard(
    val id: Int,
    val number: String?,
    val pin: String?,
    val imageUrl: String?,
    val balance: Int,
    val isMain: Boolean,
    @JsonAdapter(DateTypeAdapter::class) val expiredAt: Date?,
    @JsonAdapter(DateTypeAdapter::class) var updatedAt: Date?,
    val currentDate: String
) : Serializable
