/*
 * Holds one store as Gson reads it, renaming the numbered address and external URL keys, and
 * derives display values from it. Open and closed state comes only from moStatus. Business hours
 * come from todayAppStoreTime, and the waiting range comes from waitingTime.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import jp.co.sydato.crm.adk.util.DateParser
import jp.co.sydato.crm.adk.util.Json

@Json
data class Store(
    val id: Int,
    val code: String,
    val name: String,
    @SerializedName("address1")
    val province: String, //都道府県
    @SerializedName("address2")
    val city: String, //市区町村
    @SerializedName("address3")
    val street: String, //町域
    val tel: String,
    val lat: Double,
    val lon: Double,
    val hour: String,
    val hoursNote: String,
    val pr: String,
    @SerializedName("external_url1")
    val uberEatsUrl: String?,
    @SerializedName("external_url_title1")
    val uberEatsTitle: String,
    @SerializedName("external_url2")
    val demaekanUrl: String?,
    @SerializedName("external_url_title2")
    val demaekanTitle: String,
    val moTitle: String?,
    val moUrl: String?,
    val brandName: String?,
    val status: String?,
    val moStatus: String?, //営業可否 (close:閉店、transient_close:一時閉店、now:営業時間内)
    val todayAppStoreTime: AppStoreTime,
    val appStoreTimes: List<AppStoreTime>,
    val waitingTime: Int = 0,
    val isCustomerFavorite: Boolean,
    val conditions: List<Condition>
) : Serializable {

    /**
     * Codes of the conditions whose flag is exactly 1, rebuilt on each read.
     */
    val eligibleCondition get() = conditions.filter { it.flag == 1 }.map { it.code }

    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it; it stays null until
     * assigned.
     */
    var searchConditions: List<SearchCondition>? = null

    val address: String
        get() = "${province}${city}${street}"

    /**
     * Empty while open; otherwise "transient_close" gives the order-stop message, and every other
     * value, null and "close" included, gives the out-of-hours message.
     */
    val statusText: String
        get() = if (!isOpen) {
            if (isTransientClose) {
                "注文受付停止中"
            } else {
                "営業時間外"
            }
        } else {
            ""
        }

    val todayBusinessTime: String get() = "${todayAppStoreTime.orderStartAt} - ${todayAppStoreTime.receiveEndAt}"

    private val isInBusinessTime: Boolean
        get() {
            val now = Calendar.getInstance().time
            val startTime = DateParser.parseTime(todayAppStoreTime.orderStartAt)
            val endTime = DateParser.parseTime(todayAppStoreTime.receiveEndAt)
            // Both bounds are strict, so a current time equal to either bound counts as outside.
            return (now.after(startTime) && now.before(endTime))
        }

    /**
     * For waitingTime 10 this gives "約10分〜13分"; the upper bound is always three minutes higher.
     */
    val waitingRange: String
        get() = String.format("約%d分〜%d分", waitingTime, waitingTime + 3)

    val isClose: Boolean get() = moStatus == "close"
    val isTransientClose: Boolean get() = moStatus == "transient_close"

    /**
     * True only when moStatus is exactly "now"; null or any other value means not open.
     */
    val isOpen: Boolean
        get() = !isTransientClose && moStatus == "now"
}
