/*
 * Builds an explicit intent for the coupon detail screen inside the app's own package, with the
 * coupon as an extra, so Coupon must be Parcelable or Serializable for putExtra to accept it.
 */
package jp.co.sydato.crm.adk.ui.coupons

import android.content.Intent
import jp.co.sydato.crm.adk.data.service.Coupon

/**
 * The intent that opens [CouponDetailActivity] on a coupon; the activity reads the coupon back
 * from the same extra.
 */
object CouponDetailIntents {
    fun create(coupon: Coupon): Intent =
        Intent().setClassName("jp.co.tullys.app", CouponDetailActivity::class.java.name)
            .putExtra("jp.co.sydato.crm.adk.extras.COUPON", coupon)
}
