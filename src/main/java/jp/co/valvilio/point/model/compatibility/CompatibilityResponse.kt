/*
 * Combines the optional portrait and landscape results of the reply into one status and one
 * message. compatibilityStatus takes the lower code, counting a missing side as -1, and maps
 * anything outside 0..2 to -1; compatibilityMessage returns the portrait message when that status
 * equals the portrait code, else the landscape one.
 */
package jp.co.valvilio.point.model.compatibility

import com.google.gson.annotations.SerializedName
import kotlin.math.min

data class CompatibilityResponse(
    @SerializedName("result_status")
    val resultStatus: String,
    @SerializedName("result_detail")
    val resultDetail: List<String>,
    @SerializedName("landscape")
    val landscape: Compatibility?,
    @SerializedName("portrait")
    val portrait: Compatibility?
) {

    // Any status other than 0, 1 or 2 is reported as -1.
    private fun getStatus(status: Int): Int {
        return when (status) {
            0,
            1,
            2 -> status
            else -> -1
        }
    }

    val compatibilityMessage: String
        get() {
            val landscapeMessage = landscape?.message ?: ""
            val portraitMessage = portrait?.message ?: ""
            return when (compatibilityStatus) {
                portrait?.compatible ?: -1 -> portraitMessage
                else -> landscapeMessage
            }
        }

    val compatibilityStatus: Int
        get() {
            val landscapeStatus = landscape?.compatible ?: -1
            val portraitStatus = portrait?.compatible ?: -1
            // E.g. portrait 2 and landscape 1 give 1, while portrait 5 and landscape 3 give -1.
            return getStatus(min(portraitStatus, landscapeStatus))
        }
}
