/*
 * Carries a card number, PIN and both auto-charge amounts, all of them required and non-null.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class TullysCardAutoChargeParam(
    val number: String,
    val pin: String,
    val chargeAmount: Int,
    val chargeExecutionAmount: Int,
)
