/*
 * Describes one history entry with its trade date, shop name and points used.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter

import java.util.Date

import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter
import jp.co.sydato.crm.adk.util.Json

/**
 * Gson reads and writes tradeDate through DateTypeAdapter rather than its default Date handling.
 */
@Json
data class TullysCardHistory(
    @JsonAdapter(DateTypeAdapter::class) val tradeDate: Date,
    val shopName: String,
    val usePoint: Int
)
