/*
 * Holds point totals, achievement thresholds and a BeansRanking; progress is the only mutable
 * field and defaults to 0.
 */
package jp.co.sydato.crm.adk.data.service

import java.io.Serializable

import jp.co.sydato.crm.adk.util.Json

@Json
data class BeansData(
    val points: Int,
    val totalPoints: Int,
    val availablePoints: Int,
    val achievedNumber: Int,
    val exchangeableNumber: Int,
    val untilNextAchievement: Int,
    val achievementPoints: Int,
    val ranking: BeansRanking,
    var progress: Float = 0f
) :
    Serializable {
    /**
     * Integer division truncates: 250 available at 100 per achievement gives 2, and an
     * achievementPoints of 0 throws ArithmeticException.
     */
    val achievePotCounts get() = availablePoints / achievementPoints
}
