/*
 * Holds a balance kept as text and its update time; either may be null, so callers must check
 * both.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter

import java.util.Date

import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter
import jp.co.sydato.crm.adk.util.Json

@Json
data class PointBalance(val balance: String?, @JsonAdapter(DateTypeAdapter::class) val updatedAt: Date?)
