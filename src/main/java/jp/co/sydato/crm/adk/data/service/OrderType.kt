/*
 * Lists two order modes, each pairing a label string, normal and active icons, and a serialized
 * text key.
 */
package jp.co.sydato.crm.adk.data.service

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import jp.co.tullys.app.R

/**
 * Callers choose between the normal and active icon.
 */
enum class OrderType(@StringRes val textRes: Int, @DrawableRes val iconResNormal: Int, @DrawableRes val iconResActive: Int, val serializedName: String) {
    TakeOut(R.string.order_type_take_out, R.drawable.ic_take_out_normal, R.drawable.ic_take_out_checked, "take_out"),
    EatIn(R.string.order_type_eat_in, R.drawable.ic_eat_in_normal, R.drawable.ic_eat_in_checked, "eat_in")
}
