/*
 * Shows or hides a progress dialog from a stream of Boolean values as an RxJava Consumer, building
 * the dialog only when it is first shown and ignoring repeated values.
 */
package jp.co.sydato.crm.adk.ui

import android.content.Context
import android.graphics.PorterDuff
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import io.reactivex.functions.Consumer
import jp.co.tullys.app.R

class LoadingDialogConsumer(
    private val context: Context,
    private val cancelable: Boolean = true
) : Consumer<Boolean> {

    private var isShowing = false

    // Created on first use
    private val dialog: AlertDialog by lazy {
        val progressBar = ProgressBar(context).apply {
            tintIndicator(this, R.color.colorAccent)
        }

        AlertDialog.Builder(context, R.style.ProgressDialogStyle)
            .setView(progressBar)
            .setCancelable(cancelable)
            .create().apply {
                // Taps outside never dismiss the dialog; with cancelable true, only the back key
                // can cancel it.
                setCanceledOnTouchOutside(false)
            }
    }

    private fun tintIndicator(progressBar: ProgressBar, colorRes: Int) {
        progressBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(progressBar.context, colorRes),
            PorterDuff.Mode.SRC_IN
        )
    }

    override fun accept(loading: Boolean) {
        // For true, true, false the dialog shows once and is dismissed once; a false before any
        // true returns here, so the dialog is never created.
        if (isShowing == loading) {
            return
        }
        isShowing = loading
        if (loading) {
            dialog.show()
        } else {
            dialog.dismiss()
        }
    }
}
