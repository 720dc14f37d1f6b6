/*
 * Lets callers supply their own source of SharedPreferences, looked up by name.
 */
package com.minevel.common.prefs

import android.content.SharedPreferences

/** Opens the preferences of a name; null when there are none to open. */
interface PreferencesFactory {
    fun getSharedPreferences(name: String): SharedPreferences?
}
