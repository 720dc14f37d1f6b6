/*
 * Turns off the menu view's shifting mode by writing its private mShiftingMode field through
 * reflection, then sets each item view's checked state again from its menu item data. Both steps
 * run once at construction, on the first child cast to BottomNavigationMenuView.
 */
package jp.co.sydato.crm.adk.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Disable Shifting mode and re-apply the checked state of each item
 */
@SuppressLint("RestrictedApi")
class AppBottomNavigationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BottomNavigationView(context, attrs, defStyleAttr){

    init {
        try {
            val menuView = this.getChildAt(0) as BottomNavigationMenuView
            // The field is looked up on the menu view's runtime class. If it is not declared
            // there, the throw lands in the catch below and the checked-state loop is skipped too.
            val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
            with(shiftingMode) {
                isAccessible = true
                setBoolean(menuView, false)
                isAccessible = false
            }
            for (i in 0 until menuView.getChildCount()) {
                val item = menuView.getChildAt(i) as BottomNavigationItemView
                item.itemData?.let { item.setChecked(it.isChecked) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
