/*
 * Supplies a static data-binding helper that shows or hides the group image in the menu group
 * header, depending on the bound type.
 */
package jp.co.sydato.crm.adk.ui.ordermenu

import android.view.View
import android.widget.ImageView
import jp.co.tullys.app.R

/**
 * Binding helpers for the menu group header (order_menu_header); called statically from its binding.
 */
object MenuGroupBindingAdapter {

    /**
     * Shows the group's image by its type; type 0 (no group type bound) clears and hides it.
     * No per-type artwork is among the resources, so every known type shows the menu placeholder.
     */
    @JvmStatic
    fun bindGroupType(view: ImageView, type: Int) {
        // Negative types are handled like 0, so only positive types show an image.
        if (type <= 0) {
            view.setImageDrawable(null)
            view.visibility = View.GONE
        } else {
            view.setImageResource(R.drawable.order_menu_image_placeholder)
            view.visibility = View.VISIBLE
        }
    }
}
