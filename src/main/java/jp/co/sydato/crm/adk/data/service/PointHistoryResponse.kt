/*
 * Bundles point totals and achievement counters with one page of PointHistory entries, returned
 * alongside a Pagination value.
 */
package jp.co.sydato.crm.adk.data.service

data class PointHistoryResponse(
    val points: Int,
    val totalPoints: Int,
    val availablePoints: Int,
    val achievedNumber: Int,
    val exchangeableNumber: Int,
    val untilNextAchievement: Int,
    val achievementPoints: Int,
    val history: List<PointHistory>,
    val pagination: Pagination
)
