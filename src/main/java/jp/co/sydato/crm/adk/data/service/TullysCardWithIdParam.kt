/*
 * Adds a required integer id to a card number and PIN that may be null.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class TullysCardWithIdParam(
    val id: Int,
    val number: String?,
    val pin: String?
)
