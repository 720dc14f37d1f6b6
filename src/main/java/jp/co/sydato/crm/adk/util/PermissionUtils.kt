/*
 * Checks and requests runtime permissions; the extension functions do the work, and
 * PermissionUtils forwards to them so Java callers can use them.
 */
package jp.co.sydato.crm.adk.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * [Context] の拡張関数で、指定されたすべてのパーミッションが付与されているかを確認します。
 * 例: ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
 */
fun Context.hasAllPermissions(vararg perms: String): Boolean {
    // all returns true for an empty list, so a call with no permissions reports them as granted.
    return perms.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }
}

/**
 * [Fragment] の拡張関数で、複数のパーミッションを一度にリクエストします。
 * 例: requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE)
 */
fun Fragment.requestPermissions(perms: Array<String>, requestCode: Int) {
    // This resolves to Fragment's own member requestPermissions, because a member with the same
    // signature wins over an extension, so there is no recursion.
    this.requestPermissions(perms, requestCode)
}

object PermissionUtils {
    fun hasAllPermissions(context: Context, vararg perms: String): Boolean = context.hasAllPermissions(*perms)

    fun requestPermissions(fragment: Fragment, perms: Array<String>, requestCode: Int) =
        fragment.requestPermissions(perms, requestCode)
}
