/*
 * Wraps a named SharedPreferences, obtained from PreferencesFactory, with typed reads and writes
 * for String, Boolean, Float, Int and Long. Writes are staged on an Editor that wraps a possibly
 * null platform editor and are then saved by persist according to the PersistStrategy. If the
 * factory returns no preferences, reads give the fallback or null and persist returns false. The
 * top-level set, remove and clear each open their own editor and persist at once.
 */
package com.minevel.common.prefs

import android.content.SharedPreferences
import android.util.Log
import kotlin.reflect.KClass

class PreferencesHelper constructor(
    private val name: String,
    private val factory: PreferencesFactory,
    private val persistStrategy: PersistStrategy = PersistStrategy.COMMIT
) {
    enum class PersistStrategy {
        COMMIT,
        APPLY,
    }

    inner class Editor (val editor: android.content.SharedPreferences.Editor?) {
        @Suppress("unused")
        fun clear(): Editor {
            editor?.clear()
            return this
        }

        @Suppress("unused")
        fun persist(): Boolean {
            return this@PreferencesHelper.persist(this)
        }

        fun remove(key: String): Editor {
            editor?.remove(key)
            return this
        }

        /**
         * A null value removes the key instead of storing anything.
         */
        fun <T> set(key: String, value: T?): Editor {
            if (value == null) {
                return remove(key)
            }
            // Types other than the five listed throw, so the edit is not staged.
            when (value) {
                is String -> editor?.putString(key, value)
                is Boolean -> editor?.putBoolean(key, value)
                is Float -> editor?.putFloat(key, value)
                is Int -> editor?.putInt(key, value)
                is Long -> editor?.putLong(key, value)
                else -> throw RuntimeException("Value type not supported: ${key} => ${value::class.java}")
            }
            return this
        }
    }

    companion object {
        val LOG_TAG = PreferencesHelper::class.java.simpleName
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(key: String, fallback: T): T {
        val pref = getPrefs() ?: return fallback
        return try {
            // Chooses the getter from the runtime class of fallback, so passing 0 reads an Int and
            // passing 0L reads a Long.
            when (fallback::class) {
                String::class -> pref.getString(key, (fallback as String)) as T
                Boolean::class -> pref.getBoolean(key, (fallback as Boolean)) as T
                Float::class -> pref.getFloat(key, (fallback as Float)) as T
                Int::class -> pref.getInt(key, (fallback as Int)) as T
                Long::class -> pref.getLong(key, (fallback as Long)) as T
                else -> throw RuntimeException("Value type not supported: ${key} => ${fallback::class}")
            }
        } catch (e: ClassCastException) {
            // Clean up the preference
            set(key, fallback)
            fallback
        }
    }

    /**
     * Reified overload that forwards T's class to the KClass version below.
     */
    inline fun <reified T : Any> get(key: String): T? {
        return get(key, T::class)
    }

    fun <T : Any> get(key: String, kClass: KClass<T>): T? {
        val pref = getPrefs() ?: return null
        // The contains check makes absent keys return null rather than the getter defaults such as
        // 0 or false.
        if (!pref.contains(key)) return null
        try {
            @Suppress("UNCHECKED_CAST")
            return when (kClass) {
                String::class -> pref.getString(key, null) as T
                Boolean::class -> pref.getBoolean(key, false) as T
                Float::class -> pref.getFloat(key, 0F) as T
                Int::class -> pref.getInt(key, 0) as T
                Long::class -> pref.getLong(key, 0) as T
                else -> throw RuntimeException("Value type not supported: ${key} => $kClass")
            }
        } catch (e: ClassCastException) {
            return null
        }
    }

    private fun getPrefs(): android.content.SharedPreferences? {
        return factory.getSharedPreferences(name)
    }

    private fun persist(editor: Editor): Boolean {
        val editor = editor.editor
        if (editor == null) {
            return false
        }
        try {
            when (persistStrategy) {
                PersistStrategy.COMMIT -> {
                    // commit writes synchronously and reports success, and a failure is logged.
                    val r = editor.commit()
                    if (!r) {
                        Log.e(LOG_TAG, "Failed to commit shared preferences")
                    }
                    return r
                }
                PersistStrategy.APPLY -> {
                    // apply writes asynchronously, so this branch reports true without knowing the
                    // outcome.
                    editor.apply()
                }
            }
            return true
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Failed to persist shared preferences", e)
            return false
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun clear(): Boolean {
        // Stages removal of every key and persists it at once.
        return edit().clear().persist()
    }

    fun edit(): Editor {
        return Editor(getPrefs()?.edit())
    }

    fun remove(key: String): Boolean {
        return edit().remove(key).persist()
    }

    fun <T> set(key: String, value: T?) {
        // The Boolean from persist is discarded here, unlike in remove and clear.
        edit().set(key, value).persist()
    }
}
