/*
 * Every formatter funnels into format, so digit grouping and the null rule are the same
 * everywhere. The yen forms only add the sign in front.
 */
package jp.co.sydato.crm.adk.util

import java.util.Locale

/**
 * Prices, balances and points as the screens show them: digits grouped by thousands ("1,200"),
 * with the yen sign in the price forms. A missing value shows as 0.
 */
object PriceFormatter {

    /**
     * Locale.JAPAN fixes the comma separator whatever the device locale: 1200 gives "1,200", -5000
     * gives "-5,000" and null gives "0".
     */
    @JvmStatic
    fun format(value: Int?): String = String.format(Locale.JAPAN, "%,d", value ?: 0)

    @JvmStatic
    fun formatPrice(value: Int?): String = format(value)

    @JvmStatic
    fun formatNumber(value: Int): String = format(value)

    @JvmStatic
    fun formatPoints(value: Int): String = format(value)

    /** The amount as it goes into a sentence that names the currency itself. */
    @JvmStatic
    fun toAmountText(value: Int?): String = format(value)

    /**
     * Null becomes 0 before formatting, so null shows as "¥0" and 1200 shows as "¥1,200".
     */
    @JvmStatic
    fun toPriceText(value: Int?): String = formatYen(value ?: 0)

    @JvmStatic
    fun formatYen(value: Int): String = "¥" + format(value)
}

/**
 * Top-level alias, so Kotlin callers can format a price without naming the object.
 */
fun formatPrice(value: Int?): String = PriceFormatter.formatPrice(value)
