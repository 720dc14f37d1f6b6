/*
 * Sets an ImageView to the order type's active or normal icon, depending on isActive.
 */
package jp.co.sydato.crm.adk.ui.order

import android.widget.ImageView
import jp.co.sydato.crm.adk.data.service.OrderType

fun setOrderTypeIcon(view: ImageView, orderType: OrderType, isActive: Boolean) {

    if (isActive) {
        view.setImageResource(orderType.iconResActive)
    } else {
        view.setImageResource(orderType.iconResNormal)
    }
}
