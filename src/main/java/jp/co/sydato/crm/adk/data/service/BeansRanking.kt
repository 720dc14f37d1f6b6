/*
 * Holds the five ranking positions carried in BeansData's ranking field.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class BeansRanking(
    val storeRanking: Int,
    val totalPointsRanking: Int,
    val monthlyRanking: Int,
    val annualRanking: Int,
    val growthRanking: Int
)
