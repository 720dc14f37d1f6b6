/*
 * Wraps the list of Prize entries in a single prizes field.
 */
package jp.co.sydato.crm.adk.data.service

data class PrizeResponse(
    val prizes: List<Prize>
)
