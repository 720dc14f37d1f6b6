/*
 * Shows a square dialog with a message from a string resource and a button that dismisses it. The
 * size is set in onCreate after setContentView: the display width less a margin on each side.
 */
package jp.co.sydato.crm.adk.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageButton
import android.widget.TextView
import jp.co.tullys.app.R

class CompleteDialog(context: Context, private val messageResId: Int) : Dialog(context, R.style.FloatingAdDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.complete_dialog)

        val point = Point()
        window!!.windowManager.defaultDisplay.getSize(point)
        // Converts 16dp to pixels for the current density. At density 2.0 that is 32px, so a
        // 1080px-wide display gives a 1016px dialog.
        val margin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16.0f,
            context.resources.displayMetrics).toInt()
        val dialogWidth = point.x - margin * 2

        // Passing the width as the height too makes the dialog square.
        window!!.setLayout(dialogWidth, dialogWidth)
        val closeButton = findViewById<ImageButton>(R.id.closeButton)
        closeButton.setOnClickListener {
            dismiss()
        }
        val messageTextView = findViewById<TextView>(R.id.messageTextView)
        // messageResId is used as a string resource id, so it must name a string.
        messageTextView.setText(messageResId)
    }
}
