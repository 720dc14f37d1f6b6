/*
 * Holds auto-charge settings as two integer amounts, either of which may be null.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class TullysCardAutoChargeDetail(
    val chargeAmount: Int?,
    val chargeExecutionAmount: Int?,
)
