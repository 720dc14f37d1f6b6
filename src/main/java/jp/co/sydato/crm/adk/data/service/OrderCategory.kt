/*
 * One menu category; code and image may be null.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class OrderCategory(
    val id: Int,
    val code: String?,
    val name: String,
    val image: String?
)
