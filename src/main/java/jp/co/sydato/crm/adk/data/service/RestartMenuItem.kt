/*
 * Holds the name and image URL that RestartItem keeps in its item field.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class RestartMenuItem(
        val name: String = "",
        val image_url: String = ""
)
