/*
 * Pairs a card number with a PIN, either of which may be null.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class TullysCardParam(
    val number: String?,
    val pin: String?
)
