/*
 * Pairs a card number and PIN; PointCardService builds it for the login POST.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class Parameter(val number: String, val pin: String)
