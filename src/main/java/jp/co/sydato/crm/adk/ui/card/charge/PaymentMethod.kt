/*
 * Lists the payment methods offered for card charge, each tying a label string, active and
 * inactive images, the value sent as the pay method parameter, and an event name. payMethodParam
 * is nullable, yet every constant here gives a value.
 */
package jp.co.sydato.crm.adk.ui.card.charge

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import jp.co.tullys.app.R

/**
 * Iteration over values() follows the declaration order below, starting with CreditCard.
 */
enum class PaymentMethod(
    @StringRes val labelRes: Int,
    @DrawableRes val imageResActive: Int,
    @DrawableRes val imageResInactive: Int,
    val payMethodParam: String?,
    val eventName: String,
) {
    CreditCard(
        labelRes = R.string.pay_method_creditcard,
        imageResActive = R.drawable.img_creditcard_active,
        imageResInactive = R.drawable.img_creditcard_inactive,
        payMethodParam = "credit3d2",
        eventName = "card_charge_credit_card_charge",
    ),
    PayPay(
        labelRes = R.string.pay_method_paypay,
        imageResActive = R.drawable.img_paypay_active,
        imageResInactive = R.drawable.img_paypay_inactive,
        payMethodParam = "paypay",
        eventName = "card_charge_paypay_charge"
    ),
    Rakuten(
        labelRes = R.string.pay_method_rakuten,
        imageResActive = R.drawable.img_rakuten_active,
        imageResInactive = R.drawable.img_rakuten_inactive,
        payMethodParam = "rakutenv2",
        eventName = "card_charge_rakuten_pay"
    ),
    AmazonPay(
        labelRes = R.string.pay_method_amazon_pay,
        imageResActive = R.drawable.img_amazonpay_active,
        imageResInactive = R.drawable.img_amazonpay_inactive,
        payMethodParam = "amazonpay",
        eventName = "card_charge_amazon_pay"
    )
}
