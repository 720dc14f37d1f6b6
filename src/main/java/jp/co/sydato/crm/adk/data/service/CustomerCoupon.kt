/*
 * Holds a customer's coupon with its expiry kept as text, which is parsed into a Date on every
 * read of formatExpiredAt.
 */
package jp.co.sydato.crm.adk.data.service

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.co.sydato.crm.adk.util.Json

@Json
data class CustomerCoupon(

        val couponsCustomerId: Int,

        val couponId: Int,

        val couponName: String,

        val couponCode: String,
        val expiredAt: String

) {

    private fun parseTime(str: String): Date {

        // A new formatter is built on each call; text that does not match the pattern makes parse
        // throw ParseException.
        return SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPANESE).parse(str)
    }

    val formatExpiredAt: Date
        get() = this.parseTime(expiredAt)
}
