/*
 * Describes one prize with its name, image, points and sort order; expiredAt, createdAt and
 * updatedAt all go through DateTypeAdapter when converted to or from JSON.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter
import java.util.Date
import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter

data class Prize(
    val id: Int,
    val name: String,
    val description: String,
    val imageUrl: String,
    val nextTo: String,
    val points: Int,
    val sortOrder: Int,
    @JsonAdapter(DateTypeAdapter::class)
    val expiredAt: Date,
    @JsonAdapter(DateTypeAdapter::class)
    val createdAt: Date,
    @JsonAdapter(DateTypeAdapter::class)
    val updatedAt: Date,
    val message: String
)
