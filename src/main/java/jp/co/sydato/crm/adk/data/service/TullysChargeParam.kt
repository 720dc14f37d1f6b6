/*
 * Carries a single required integer charge amount and no card fields.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class TullysChargeParam(
    val charge: Int
)
