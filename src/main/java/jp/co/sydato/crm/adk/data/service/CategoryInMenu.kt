/*
 * Holds a menu category's id and name, which Gson reads from the app_menu_category_id and
 * app_menu_category_name keys.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import jp.co.sydato.crm.adk.util.Json

@Json
data class CategoryInMenu(
        @SerializedName("app_menu_category_id")
        val id: Int,
        @SerializedName("app_menu_category_name")
        val name: String
): Serializable
