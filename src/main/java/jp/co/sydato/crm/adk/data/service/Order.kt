/*
 * Order record read from JSON (the service id and item list use explicit serialized names), with
 * computed properties that turn its raw fields into display text. Pickup windows come from
 * startedAt plus the store waiting time. Price and tax strings read the first tax detail. Cancel
 * labels and state flags compare status against OrderState serialized values.
 */
package jp.co.sydato.crm.adk.data.service

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import jp.co.sydato.crm.adk.util.Json
import jp.co.sydato.crm.adk.util.PriceFormatter
import jp.co.sydato.crm.adk.util.formatJapaneseDateTime
import jp.co.sydato.crm.adk.util.formatJapaneseDateWeekTime
import jp.co.sydato.crm.adk.util.formatTime

@Json
data class Order(
    val orderId: Int = 0,
    val customerId: Int = 0,
    val appStoreId: Int = 0,
    val appStoreCode: String = "",
    val appStoreName: String = "",
    val appStoreAddress1: String = "",
    val appStoreAddress2: String = "",
    val appStoreAddress3: String = "",
    val appStoreLatitude: Double = 0.0,
    val appStoreLongitude: Double = 0.0,
    val appStoreWaitingTime: Int = 0,
    val orderType: String? = null,
    val paymentType: String = "",
    val number: String? = null,
    val status: String = "",
    val paymentStatus: String = "",
    val startedAt: String? = null,
    val finishedAt: String? = null,
    val receiveAt: String? = null,
    val discount: Int = 0,
    val tax: Int? = null,
    val price: Int? = null,
    val amount: Int = 0,
    val menuCount: Int = 0,
    val isWebOrder: Boolean = false,
    val usedPoint: Int = 0,
    @SerializedName("service_id") 
    val rakutenServiceId: String? = null,
    val orderCode: String = "",
    val availablePoints: Int = 0,
    val taxDetails: List<TaxDetail> = emptyList(),
    @SerializedName("menus") val items: List<OrderMenuItem> = emptyList(),
    val coupons: List<OrderCoupon> = emptyList(),
    val customerCoupons: List<CustomerCoupon> = emptyList(),
    val isOneMoreOrder: Boolean = false
) {
    /**
     * Always returns a non-positive value: 50 and -50 both give -50, and 0 stays 0.
     */
    val discountToNegative get() = if (discount < 0) discount else -discount
    
    /**
     * Only the first four characters of number are used: "0123456" gives 123, so "M0123", and "12"
     * gives "M0012"; null or non-numeric text gives "M0000".
     */
    val orderNumber get() = "M%04d".format(number?.take(4)?.toIntOrNull() ?: 0)
    
    /**
     * Accessory items are excluded, so quantities count only the other menu items.
     */
    val cupCount get() = itemsWithoutAccessories.sumOf { it.quantity }
    
    val appStoreAddress get() = appStoreAddress1 + appStoreAddress2 + appStoreAddress3
    
    /**
     * Pickup window: the same Calendar is advanced twice, so the end is three minutes after the
     * start. For example, 12:00:00 with a 10-minute wait gives 12:10 to 12:13. It is empty when
     * startedAt is null.
     */
    val receiveTime: String
        get() {
            if (startedAt == null) return ""
            val cal = Calendar.getInstance()
            cal.time = parseTime(startedAt)
            cal.add(Calendar.MINUTE, appStoreWaitingTime)
            val start = cal.time.formatTime()
            cal.add(Calendar.MINUTE, 3)
            val end = cal.time.formatTime()
            return "%s\uff5e%s".format(start, end)
        }
    
    val startTimeInList: String
        get() = if (startedAt == null) "" else parseTime(startedAt).formatJapaneseDateWeekTime()
    
    val startTimeInDetail: String
        get() = if (startedAt == null) "" else parseTime(startedAt).formatJapaneseDateTime()
    
    val itemsWithoutAccessories get() = items.filterNot { it.isAccessory }
    
    /**
     * The upper bound adds a margin by bracket: 0 gives "0〜2分後", 5 gives "5〜8分後", and 30 gives
     * "30〜40分後". Negative waits fall to the else branch.
     */
    val waitTime: String get() {
        val waitTime = when(appStoreWaitingTime) {
            in 0..3 -> 2
            in 4..9 -> 3
            in 10..29 -> 5
            else -> 10
        }
        return String.format("%d\u301c%d分後", appStoreWaitingTime, appStoreWaitingTime + waitTime)
    }
    
    /**
     * A new formatter is built on each call. Text not matching the pattern makes parse throw
     * ParseException.
     */
    private fun parseTime(str: String): Date =
        SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPANESE).parse(str)
    
    /**
     * This and the taxDetails-based totals below need a non-empty list, because first() throws on
     * an empty one. The rate is truncated, so 8.0 shows as "8". The parenthesis opened here is
     * closed by the ")" that taxOfOrder and formattedTax append.
     */
    val taxRate get() = "(内　${taxDetails.first().rate.toInt()}%税"
    
    /**
     * The discount is added with its stored sign, unlike discountToNegative.
     */
    val total get() = PriceFormatter.format(amount + discount)
    val taxOfOrder get() = PriceFormatter.format(taxDetails.first().tax) + ")"
    val totalBeforeTax get() = PriceFormatter.format(taxDetails.first().price)
    val totalAfterTax get() = PriceFormatter.format(taxDetails.first().price + taxDetails.first().tax)
    val formattedTax get() = PriceFormatter.format(tax) + ")"
    
    val isRegError get() = status == OrderState.RegError.serialized
    
    val hasCoupons get() = coupons.isNotEmpty()
    
    val isGmoMethod get() = paymentType == "gmo"
    
    /**
     * Each status group maps to one short list label, and any status outside the six listed gives
     * an empty string.
     */
    val orderListCancelLabel get() = when (status) {
        OrderState.PreCanceled.serialized,
        OrderState.Canceling.serialized,
        OrderState.Canceled.serialized -> "キャンセルされました"
        OrderState.PosPreCanceled.serialized,
        OrderState.PosCanceling.serialized -> "返金処理中"
        OrderState.PosCanceled.serialized -> "返金しました"
        else -> ""
    }
    
    /**
     * Uses the same status grouping as orderListCancelLabel, but with full sentences for the
     * detail screen.
     */
    val orderDetailCancelLabel get() = when (status) {
        OrderState.PreCanceled.serialized,
        OrderState.Canceling.serialized,
        OrderState.Canceled.serialized -> "申し訳ございません。\n店舗都合によりキャンセルとなりました。"
        OrderState.PosPreCanceled.serialized,
        OrderState.PosCanceling.serialized -> "現在、返金処理中です。"
        OrderState.PosCanceled.serialized -> "返金処理が完了しました。"
        else -> ""
    }
    
    val isCooking get() = status == OrderState.Cooking.serialized
    /**
     * True for every status except Selecting.
     */
    val canNotConfirm get() = status != OrderState.Selecting.serialized
    /**
     * A null or unmatched orderType falls back to TakeOut.
     */
    val orderTypeRes get() = OrderType.entries.find { it.serializedName == orderType } ?: OrderType.TakeOut
}
