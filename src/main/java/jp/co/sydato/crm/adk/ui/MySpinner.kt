/*
 * Spinner that also reports reselection of the current position, which the base spinner does not
 * pass to onItemSelected.
 */
package jp.co.sydato.crm.adk.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class MySpinner(context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs) {

    private var lastPosition: Int = 0

    override fun setSelection(position: Int, animate: Boolean) {
        super.setSelection(position, animate)
        // Only a repeat of the last position calls the listener directly. For example, selecting 3
        // and then 3 again fires onItemSelected(3) here. lastPosition starts at 0, so a first
        // setSelection(0) also fires, and the listener must already be set.
        if (position == lastPosition) {
            onItemSelectedListener!!.onItemSelected(this, null, position, 0)
        }
        lastPosition = position
    }

    override fun setSelection(position: Int) {
        super.setSelection(position)
        if (position == lastPosition) {
            onItemSelectedListener!!.onItemSelected(this, null, position, 0)
        }
        lastPosition = position
    }
}
