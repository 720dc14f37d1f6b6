/*
 * Holds a card number, PIN, position and count, all as nullable strings.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class TullysHistoryParam (
    val number: String?,
    val pin: String?,
    val position: String?,
    val count: String?
)
