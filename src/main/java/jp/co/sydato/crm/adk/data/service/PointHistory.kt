/*
 * Holds one point history entry as read from JSON, with both timestamps parsed through
 * DateTypeAdapter instead of Gson's default date handling.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter
import java.util.Date
import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter

data class PointHistory(
    val id: Int,
    val amount: Int,
    val note: String,
    val actionType: String,
    val remarks: String,
    @JsonAdapter(DateTypeAdapter::class)
    val createdAt: Date,
    @JsonAdapter(DateTypeAdapter::class)
    val updatedAt: Date
)
