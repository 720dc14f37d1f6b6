/*
 * Writes an Int's decimal text to the debug log under the tag API.
 */
package jp.co.sydato.crm.adk.data.service

import android.util.Log

/** Logs a value of the API layer (debug output). */
internal fun Int.plog() {
    Log.d("API", toString())
}
