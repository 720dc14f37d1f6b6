package jp.co.valvilio.point.view.dialog

import android.app.Dialog
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import jp.co.valvilio.pointpartner.partnersdk.R
import jp.co.valvilio.pointpartner.partnersdk.RPCManager

object SessionExpireDialog {
    /**
     * Held in the object so repeated session expiries reuse one dialog instead of stacking
     * several.
     */
    var sessionDialog: Dialog? = null
    var activity: FragmentActivity? = null

    /**
     * Displays the session expire dialog using the provided activity context.
     *
     * This method initializes and shows a modal dialog notifying the user that their session
     * has expired. The dialog includes a button to close and log out. Nothing is shown while
     * the activity is finishing or destroyed, and a dialog that is already visible is reused.
     *
     * @param activity The activity context from which the dialog is shown.
     */
    fun show(activity: FragmentActivity) {
        // Showing a dialog on a finishing or destroyed activity is skipped entirely; the stored
        // activity is left unchanged.
        if (!activity.isFinishing && !activity.isDestroyed) {
            // A new dialog is built only when none exists or the stored one is hidden while its
            // activity (the one stored before this call) finishes.
            if (sessionDialog == null || (!sessionDialog!!.isShowing && this.activity!!.isFinishing)) {
                val dialog = Dialog(activity)
                dialog.setContentView(R.layout.layout_session_expire_logout_dialog)
                // Not cancelable, so the close button is the only way out and logout always runs.
                dialog.setCancelable(false)
                val closeBtn = dialog.findViewById<Button>(R.id.btn_session_close)
                closeBtn?.setOnClickListener { view -> onLogoutClicked(dialog, view) }
                sessionDialog = dialog
            }
            this.activity = activity

            if (sessionDialog != null && !sessionDialog!!.isShowing) {
                sessionDialog?.show()
            }
        }
    }

    /**
     * Handles the logout process when the close button in the session expired
     * dialog is clicked.
     *
     * This method logs out the user through [RPCManager], dismisses the dialog,
     * and finishes the current activity with a result code indicating session expiration.
     *
     * @param dialog The [Dialog] instance associated with the session expired message.
     */
    private fun onLogoutClicked(dialog: Dialog, view: View) {
        RPCManager.INSTANCE.logout()
        dialog.dismiss()
        // Result code 401 tells the caller the activity closed because the session expired.
        activity?.setResult(401)
        activity?.finish()
    }
}
