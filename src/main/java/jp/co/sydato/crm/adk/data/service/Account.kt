/*
 * Holds the account record deserialized with Gson: two fields read snake_case keys, gender and
 * birthday go through custom type adapters, and favorite stores arrive as a list.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date
import jp.co.sydato.crm.adk.data.service.converter.Gender
import jp.co.sydato.crm.adk.data.service.converter.GenderTypeAdapter
import jp.co.sydato.crm.adk.data.service.converter.TimeZoneDateTypeAdapter
import jp.co.sydato.crm.adk.util.Json

@Json
data class Account(
    @SerializedName("api_token")
    val apiToken: String,
    val customerId: String,
    val pointCard: String,
    @JsonAdapter(GenderTypeAdapter::class)
    val gender: Gender,
    @JsonAdapter(TimeZoneDateTypeAdapter::class)
    val birthday: Date,
    val postalCode: String,
    val favoriteStores: List<FavoriteStore>,
    @SerializedName("app_customer_display_id")
    val appCustomerDisplayId: String
)
