/*
 * Holds one menu entry read from JSON; Gson converts lastUpdated with DateTypeAdapter rather than
 * its default date handling, and formattedText may be null.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.JsonAdapter
import java.io.Serializable
import java.util.Date
import jp.co.sydato.crm.adk.data.service.converter.DateTypeAdapter
import jp.co.sydato.crm.adk.util.Json

/**
 * Java serialization of a Menu also writes categories and menuOption, so CategoryInMenu and
 * MenuOption must be Serializable or writing fails.
 */
@Json
data class Menu(
    val id: Int,
    val name: String,
    val price: String,
    val imageUrl: String,
    val description: String,
    val formattedText: List<List<String>>?,
    val remarks: String,
    val remarksUrl: String,
    val externalUrl1: String,
    val externalUrlTitle1: String,
    val externalUrl2: String,
    val externalUrlTitle2: String,
    @JsonAdapter(DateTypeAdapter::class)
    val lastUpdated: Date,
    val categories: List<CategoryInMenu>,
    val menuOption: MenuOption
) : Serializable
