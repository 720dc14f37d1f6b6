/*
 * Wraps a platform SharedPreferences file named "<name>_1". Every key is stored as a Base64 form
 * of its SHA-256 digest, and every value as an AES-GCM string made by SecurityUtil. A read hashes
 * the key, fetches the stored string and decrypts it to text, and the getter then parses that text
 * to the requested type. Writes go through SecuredEditor, which turns each value into a string,
 * encrypts it and hands it to the underlying editor. Listener registration is passed through
 * unchanged, so listeners see the hashed keys.
 */
package com.minevel.common.security

import android.content.Context
import android.content.SharedPreferences
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import java.security.MessageDigest

class SecuredSharedPreferences(private val context: Context, name: String, mode: Int) : SharedPreferences {
    /**
     * The file name carries VERSION as a suffix, so name "settings" opens "settings_1" and the
     * secured data never shares a file with the plain preferences of the same name.
     */
    private val preferences = context.getSharedPreferences("${name}_${VERSION}", mode)

    /**
     * Both helpers derive the key from the context on every call. decrypt yields null when the
     * stored text cannot be parsed or authenticated, and the typed getters turn that null into
     * their default.
     */
    private fun decrypt(value: String?) = SecurityUtil.decryptAES(value, SecurityUtil.getDefaultAESKey(context))
    private fun encrypt(value: String?) = SecurityUtil.encryptAES(value, SecurityUtil.getDefaultAESKey(context))

    /**
     * Returns the stored text still encrypted; callers decrypt it themselves.
     */
    private fun getValue(key: String?): String? = preferences.getString(generateSecureKey(key), null)
    override fun contains(key: String?): Boolean = preferences.contains(generateSecureKey(key))
    override fun edit(): SharedPreferences.Editor = SecuredEditor()
    /**
     * Keys in the returned map are the hashed forms as stored, because a digest cannot be
     * reversed; only the values are decrypted. Any throwable stops the loop and returns the
     * entries gathered so far.
     */
    override fun getAll(): MutableMap<String?, *> = mutableMapOf<String?, Any?>().apply {
        try {
            preferences.all.forEach { entry ->
                val key = entry.key
                val value = entry.value
                put(key, when (value) {
                    null -> null
                    is Set<*> -> value.map { decrypt(it?.toString()) }.toMutableSet()
                    else -> decrypt(value.toString())
                })
            }
        } catch (t: Throwable) {
            MinevelLogger.d(t, "getAll failed")
        }
    }

    /**
     * A stored encryption of "true" decrypts to "true" and parses to true, and any other text
     * parses to false. A missing key or a failed decryption returns defValue.
     */
    override fun getBoolean(key: String?, defValue: Boolean): Boolean = getValue(key)?.let { decrypt(it) }?.toBoolean() ?: defValue
    override fun getFloat(key: String?, defValue: Float): Float = getValue(key)?.let { decrypt(it) }?.toFloat() ?: defValue
    override fun getInt(key: String?, defValue: Int): Int = getValue(key)?.let { decrypt(it) }?.toInt() ?: defValue
    override fun getLong(key: String?, defValue: Long): Long = getValue(key)?.let { decrypt(it) }?.toLong() ?: defValue
    override fun getString(key: String, defValue: String?): String? = getValue(key)?.let { decrypt(it) } ?: defValue
    /**
     * Each element is decrypted on its own. An element whose decryption fails becomes null inside
     * the returned set; the set is not dropped.
     */
    override fun getStringSet(key: String?, defValues: MutableSet<String?>?): MutableSet<String?>? = preferences.getStringSet(generateSecureKey(key), null)?.let {
        try {
            it.map { decrypt(it) }.toMutableSet()
        } catch (t: Throwable) {
            MinevelLogger.d(t, "getStringSet failed: %s", key)
            defValues
        }
    } ?: defValues
    /**
     * Reads the underlying file directly, so it counts every entry there, including entries this
     * class did not write.
     */
    fun isEmpty() = preferences.all.isEmpty()
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Keys and values are transformed before they reach the wrapped editor, and nothing is stored
     * until apply or commit runs.
     */
    private inner class SecuredEditor : SharedPreferences.Editor {
        private val editor = preferences.edit()
        private fun put(key: String?, value: String?) {
            val secureKey = generateSecureKey(key)
            // A null value is passed through to the platform editor, which treats putString with
            // null as removing the key.
            val secureValue = if (value == null) null else encrypt(value)
            if (DEBUG) MinevelLogger.d("put <%s>: %s, %s -> %s, %s", value?.javaClass?.simpleName, key, value, secureKey, secureValue)
            editor.putString(secureKey, secureValue)
        }

        override fun apply() = editor.apply()
        override fun clear(): SharedPreferences.Editor {
            editor.clear()
            return this
        }

        override fun commit(): Boolean = editor.commit()
        /**
         * Numbers and booleans are stored through toString; 3.5f becomes the encrypted text "3.5",
         * which getFloat parses back.
         */
        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            put(key, value.toString())
            return this
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            put(key, value.toString())
            return this
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            put(key, value.toString())
            return this
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            put(key, value.toString())
            return this
        }

        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            put(key, value)
            return this
        }

        override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
            val secureKey = generateSecureKey(key)
            // Each element is encrypted separately with its own fresh IV, so two equal plain sets
            // produce different stored sets.
            val secureValues = values?.map { encrypt(it) }?.toSet()
            if (DEBUG) MinevelLogger.d("put <%s>: %s, %s -> %s, %s", values?.javaClass?.simpleName, key, values, secureKey, secureValues)
            editor.putStringSet(secureKey, secureValues)
            return this
        }

        /**
         * The key must be hashed exactly as put hashes it, or the stored entry would not be found.
         */
        override fun remove(key: String?): SharedPreferences.Editor {
            val secureKey = generateSecureKey(key)
            editor.remove(secureKey)
            return this
        }
    }

    companion object {
        private const val VERSION = 1
        private const val DEBUG = false

        /**
         * Hashes with SHA-256, turns the digest bytes into a String with the default charset and
         * Base64-encodes that text. The same key always maps to the same stored key, and every
         * lookup relies on this. A null key stays null, and if hashing throws the raw key is used.
         */
        fun generateSecureKey(key: String?): String? {
            if (key == null) return null
            return try {
                val digest = MessageDigest.getInstance("SHA-256")
                digest.update(key.toByteArray())
                MinevelUtil.encodeToBase64(String(digest.digest()))
            } catch (t: Throwable) {
                MinevelLogger.d(t, "hash key failed: %s", key)
                key
            }
        }
    }
}
