package jp.co.sydato.crm.adk.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Shows each message of the stream in a plain alert with an OK button.
 */
fun Observable<String>.subscribeAlert(context: Context): Disposable = subscribe { message ->
    AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}
