/*
 * A mutable menu entry in which every field has a default, so OrderMenu() builds an empty one. Its
 * ObservableField members hold data-binding values that stay null until set; coupon cannot be
 * reassigned, but its contents can change.
 */
package jp.co.sydato.crm.adk.data.service

import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.ui.order.OrderChannel
import jp.co.sydato.crm.adk.ui.order.OrderLocation

data class OrderMenu(
    var id: Int = 0,
    var name: String = "",
    var show: Boolean = true,
    var imageUrl: String = "",
    var item: MenuItem = MenuItem(),
    var payType: ObservableField<OrderChannel> = ObservableField(),
    var useMethod: ObservableField<OrderLocation> = ObservableField(),
    var categoryId: Int = 0,
    val coupon: ObservableField<Coupon> = ObservableField(),
)
