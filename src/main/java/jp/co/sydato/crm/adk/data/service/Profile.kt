/*
 * Describes a user profile for JSON exchange; every property has a default, so Kotlin generates a
 * no-argument constructor that Gson can use.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter
import java.util.Date
import jp.co.sydato.crm.adk.data.service.converter.Gender
import jp.co.sydato.crm.adk.data.service.converter.GenderTypeAdapter
import jp.co.sydato.crm.adk.data.service.converter.TimeZoneDateTypeAdapter
import jp.co.sydato.crm.adk.util.Json

@Json
data class Profile(
        val uuid: String = "",
        val authToken: String = "",
        val postalCode: String? = null,

        @field:JsonAdapter(TimeZoneDateTypeAdapter::class)
        val birthday: Date? = null,

        @field:JsonAdapter(GenderTypeAdapter::class)
        val gender: Gender? = null)
