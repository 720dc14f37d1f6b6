package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter

import java.io.Serializable
import java.util.Date

import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter

/**
 * Substitute exchangeable service entity
 * @param id id
 * @param name name
 * @param imageUrl imageUrl
 * @param cost cost
 * @param expiredAt expiredAt
 * @param description description
 * @param exchangeable exchangeable
 * @param createdAt createdAt
 * @param updatedAt updatedAt
 */
data class ExchangeItem(
    val id: Int,
    val name: String,
    val imageUrl: String,
    val cost: Int,
    @field:JsonAdapter(DateTypeAdapter::class)
    val expiredAt: Date,
    val description: String,
    val exchangeable: Boolean,
    @field:JsonAdapter(DateTypeAdapter::class)
    val createdAt: Date,
    @field:JsonAdapter(DateTypeAdapter::class)
    val updatedAt: Date
) : Serializable
