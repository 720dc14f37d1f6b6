/*
 * Shows a push notification's title and body in a themed alert dialog over a translucent activity.
 * createIntent packs the two strings as extras that onCreate reads back, and the activity finishes
 * itself once the dialog is dismissed.
 */
package jp.co.sydato.crm.adk.firebase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import jp.co.tullys.app.R

class MessageActivity : Activity() {

    companion object {
        /**
         * The extra keys "title" and "message" must match the keys read in onCreate.
         */
        fun createIntent(context: Context, title: String, message: String): Intent =
            Intent(context, MessageActivity::class.java).apply {
                putExtra("title", title)
                putExtra("message", message)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        val title = intent.getStringExtra("title")
        val message = intent.getStringExtra("message")

        // The OK button has no listener, so it only dismisses. Any dismissal, by button or
        // otherwise, calls finish, so no empty activity is left on screen.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .setOnDismissListener { finish() }
            .create()
            .show()
    }
}
