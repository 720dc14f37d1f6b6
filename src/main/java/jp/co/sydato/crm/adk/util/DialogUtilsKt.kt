/*
 * Dialog helpers: a single process-wide pending text, button tinting, a back-key hook for
 * builders, and two fixed non-cancelable dialogs (permission and location) that are shown, tinted
 * with main_orange and returned.
 */
package jp.co.sydato.crm.adk.util

import android.content.Context
import android.view.KeyEvent
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import jp.co.tullys.app.R

/**
 * One top-level value shared by every Context; getPendingText and setPendingText never read their
 * receiver, and the value starts empty.
 */
private var pendingText = ""

fun Context.getPendingText(): String =
    pendingText

fun Context.setPendingText(text: String) {
    pendingText = text
}

/**
 * Call only after show(), because getButton has no button before the dialog is created; the -1 and
 * -2 buttons both get the same resolved color.
 */
fun AlertDialog.tintDialogButtons(@ColorRes id: Int) {
    getButton(-1).setTextColor(ContextCompat.getColor(context, id))
    getButton(-2).setTextColor(ContextCompat.getColor(context, id))
}

/**
 * Returns the builder for chaining. Returning true consumes the back release, so the dialog's own
 * back handling does not run; other keys and presses pass through.
 */
fun AlertDialog.Builder.setOnKeyDownListener(onKeyDownListener: () -> Unit) =
    setOnKeyListener { dialog, keyCode, event ->
        // React once, when the back key is released
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
            onKeyDownListener()
            return@setOnKeyListener true
        }
        return@setOnKeyListener false
    }

fun Context.createPermissionDialog(
    onPositiveButtonListener: () -> Unit,
    onNegativeButtonListener: () -> Unit = {}
): AlertDialog {
    val dialog = AlertDialog.Builder(this)
        .setTitle(R.string.dialog_permission_title)
        .setMessage(R.string.dialog_permission_content)
        .setNegativeButton(R.string.dialog_permission_negaitive) { _, _ -> onNegativeButtonListener() }
        .setPositiveButton(R.string.dialog_permission_positive) { _, _ -> onPositiveButtonListener() }
        .setCancelable(false)
        .show()
    dialog.tintDialogButtons(R.color.main_orange)
    return dialog
}

fun Context.createLocationDialog(
    onPositiveButtonListener: () -> Unit,
    onNegativeButtonListener: () -> Unit = {}
): AlertDialog {
    val dialog = AlertDialog.Builder(this)
        .setMessage(R.string.dialog_location_content)
        .setNegativeButton(R.string.dialog_location_negaitive) { _, _ -> onNegativeButtonListener() }
        .setPositiveButton(R.string.dialog_location_positive) { _, _ -> onPositiveButtonListener() }
        .setCancelable(false)
        .show()
    dialog.tintDialogButtons(R.color.main_orange)
    return dialog
}
