/*
 * Creates SecuredSharedPreferences instances and supplies the AES-GCM helpers and key derivation
 * they use. getSharedPreferences runs a one-time step per name in each process. If the plain file
 * already holds the done flag, nothing happens. If the secured file for that name has entries, the
 * optional PreferenceRecoverUtil hook runs; otherwise the plain entries are copied into the
 * secured file through putEditorValue. Encrypted values have the form "<Base64 ciphertext>:<Base64
 * IV>".
 */
package com.minevel.common.security

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.minevel.common.MinevelLogger
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONException

class SecurityUtil {
    /**
     * Hook set through preferenceRecoverUtil. It is called only when the secured file already
     * holds data and the done flag is absent, and the caller logs and ignores anything it throws.
     */
    interface PreferenceRecoverUtil {
        /**
         * start recover when needed
         */
        @Throws(JSONException::class)
        fun startRecoverIfNecessary(context: Context, name: String, mode: Int)
    }

    companion object {
        private const val SECRET_KEY_ALGORITHM = "AES"
        private const val CIPHER_TRANSFORM = "${SECRET_KEY_ALGORITHM}/GCM/NoPadding"
        private const val KEY_MIGRATION_OR_RECOVER_DONE = "migrate_or_recover_done"
        /**
         * While this is null, no recovery runs, but the name is still marked as handled for this
         * process.
         */
        var preferenceRecoverUtil: PreferenceRecoverUtil? = null

        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun getSharedPreferences(context: Context, name: String, mode: Int = Context.MODE_PRIVATE): SharedPreferences {
            // Falls back to the given context when it has no application context.
            val applicationContext = context.applicationContext ?: context
            if (!handledPreferences.contains(name)) {
                if (isRecoverOrMigrationDone(context, name, mode)) {
                    MinevelLogger.d("migrate or recovery has been done [%s]", name)
                } else {
                    try {
                        // The secured file is checked before any migration, so existing encrypted
                        // data is never overwritten by a copy of the plain file.
                        if (hasSecuredPreferences(context, name, mode)) {
                            preferenceRecoverUtil?.startRecoverIfNecessary(context, name, mode)
                        } else {
                            startMigrationIfNecessary(context, name, mode)
                        }
                    } catch (t: Throwable) {
                        MinevelLogger.w(t, "migrate or recover failed: %s", name)
                    }
                }
                handledPreferences.add(name)
            }
            return SecuredSharedPreferences(applicationContext, name, mode)
        }

        private fun hasSecuredPreferences(context: Context, name: String, mode: Int): Boolean = !SecuredSharedPreferences(context, name, mode).isEmpty()
        private fun isRecoverOrMigrationDone(context: Context, name: String, mode: Int): Boolean =
                context.getSharedPreferences(name, mode).getBoolean(KEY_MIGRATION_OR_RECOVER_DONE, false)

        /**
         * An empty plain file is marked done at once. Otherwise every entry goes through the
         * secured editor, which hashes and encrypts it, and the flag is set after apply. The plain
         * entries stay where they are.
         */
        private fun startMigrationIfNecessary(context: Context, name: String, mode: Int) {
            val preferences = context.getSharedPreferences(name, mode)
            val all = preferences.all
            if (all.isEmpty()) {
                MinevelLogger.d("no preference for migration: %s", name)
                setRecoverOrMigrationDone(context, name, mode)
            } else {
                MinevelLogger.d("start migration: %s", name)
                val editor = SecuredSharedPreferences(context, name, mode).edit()
                all.forEach { (key, value) ->
                    putEditorValue(editor, key, value)
                }
                editor.apply()
                setRecoverOrMigrationDone(context, name, mode)
                MinevelLogger.d("finish migration: %s", name)
            }
        }

        /**
         * Splits on ":", which never appears in Base64, into ciphertext and IV. GCM checks the
         * authentication tag inside doFinal, so altered text or a wrong key throws and the method
         * returns null. Text without ":" fails at tokens[1] and also returns null.
         */
        fun decryptAES(encryptedText: String?, key: ByteArray): String? {
            if (encryptedText == null) return null
            return try {
                val tokens = encryptedText.split(":")
                val cipherText = Base64.decode(tokens[0], Base64.DEFAULT)
                val iv = Base64.decode(tokens[1], Base64.DEFAULT)
                val cipher = Cipher.getInstance(CIPHER_TRANSFORM)
                val keySpec = SecretKeySpec(key, SECRET_KEY_ALGORITHM)
                val gcmSpec = GCMParameterSpec(GCM_AUTHENTICATION_TAG_LENGTH, iv)
                cipher.init(Cipher.DECRYPT_MODE, keySpec, gcmSpec)
                val decryptedByteArray = cipher.doFinal(cipherText)
                // Decodes with the default charset, the same one encryptAES uses in toByteArray.
                String(decryptedByteArray)
            } catch (t: Throwable) {
                MinevelLogger.d(t, "decrypt failed")
                null
            }
        }

        /**
         * No IV is passed, so init has the provider create a fresh one on every call. The IV is
         * stored beside the ciphertext because decryption needs the same IV. Returns null for null
         * input or on any failure.
         */
        fun encryptAES(plainText: String?, key: ByteArray): String? {
            if (plainText == null) return null
            return try {
                val cipher = Cipher.getInstance(CIPHER_TRANSFORM)
                val keySpec = SecretKeySpec(key, SECRET_KEY_ALGORITHM)
                cipher.init(Cipher.ENCRYPT_MODE, keySpec)
                // the cipher generates the IV during init
                val iv = cipher.iv
                val cipherText = cipher.doFinal(plainText.toByteArray())
                Base64.encodeToString(cipherText, Base64.DEFAULT) + ":" + Base64.encodeToString(iv, Base64.DEFAULT)
            } catch (t: Throwable) {
                MinevelLogger.d(t, "encrypt failed")
                null
            }
        }

        private var deviceProtectedStorageContextRef: WeakReference<Context>? = null

        fun getDatabaseContext(context: Context, name: String, version: Int): Context {
            val applicationContext = context.applicationContext
            return applicationContext ?: context
        }

        /**
         * The package name's hashCode, as decimal text, is MD5-hashed, and copyOf keeps all 16
         * digest bytes as an AES-128 key. The same package always yields the same key, so stored
         * values can still be decrypted after a restart.
         */
        fun getDefaultAESKey(context: Context): ByteArray {
            val key = context.packageName.hashCode().toString()
            return try {
                val md = MessageDigest.getInstance("MD5")
                val digestOfPassword = md.digest(key.toByteArray())
                Arrays.copyOf(digestOfPassword, DEFAULT_KEY_LENGTH)
            } catch (t: Throwable) {
                MinevelLogger.d(t, "generate failed")
                // The fallback left-pads the text of a second hashCode with spaces to width 16.
                // That text is a sign and digits, so it encodes to 16 bytes, still a valid AES key
                // length.
                String.format("%16s", key.hashCode().toString()).toByteArray()
            }
        }

        private val migratedToDeviceProtectedStoragePreferences: MutableSet<String> = LinkedHashSet()
        /**
         * Names already processed by getSharedPreferences in this process; access is guarded by
         * that method's synchronization.
         */
        private val handledPreferences: MutableSet<String> = LinkedHashSet()
        private const val PREFER_DEVICE_PROTECTED_STORAGE = false

        private const val MIGRATE_DATA_TO_DEVICE_PROTECTED_STORAGE = false

        /**
         * Picks the typed put that matches the value's runtime type. With a
         * SecuredSharedPreferences editor, every value except a set ends up as an encrypted
         * string. If putStringSet throws, the set is logged and skipped. Any other type is stored
         * as its toString, and null as a null string.
         */
        fun putEditorValue(editor: SharedPreferences.Editor, key: String, value: Any?) {
            when (value) {
                is Boolean -> {
                    editor.putBoolean(key, value)
                    MinevelLogger.d("put boolean: %s, %s", key, value)
                }
                is Int -> {
                    editor.putInt(key, value)
                    MinevelLogger.d("put int: %s, %s", key, value)
                }
                is Long -> {
                    editor.putLong(key, value)
                    MinevelLogger.d("put long: %s, %s", key, value)
                }
                is Float -> {
                    editor.putFloat(key, value)
                    MinevelLogger.d("put float: %s, %s", key, value)
                }
                is String -> {
                    editor.putString(key, value)
                    MinevelLogger.d("put string: %s, %s", key, value)
                }
                is Set<*> -> {
                    try {
                        editor.putStringSet(key, value as Set<String>)
                        MinevelLogger.d("put string set: %s, %s", key, value)
                    } catch (t: Throwable) {
                        MinevelLogger.d(t, "put string set failed: %s, %s", key, value)
                    }
                }
                else -> {
                    editor.putString(key, value?.toString())
                    MinevelLogger.d("put string (fallback): %s, %s", key, value)
                }
            }
        }

        /**
         * Tag length in bits for GCMParameterSpec; it must match the tag length used at
         * encryption.
         */
        private const val GCM_AUTHENTICATION_TAG_LENGTH = 128

        @JvmStatic
        fun setDeviceProtectedStorageContext(context: Context?) {
            deviceProtectedStorageContextRef = context?.let { WeakReference(it) }
        }

        /**
         * Writes the flag to the plain file called name, not to the secured one. apply stores it
         * asynchronously.
         */
        fun setRecoverOrMigrationDone(context: Context, name: String, mode: Int) {
            MinevelLogger.d("set recover or migration done: %s", name)
            context.getSharedPreferences(name, mode)
                    .edit()
                    .putBoolean(KEY_MIGRATION_OR_RECOVER_DONE, true)
                    .apply()
        }

        /**
         * AES-128 key size in bytes, the same as the MD5 digest length.
         */
        private const val DEFAULT_KEY_LENGTH = 16
    }
}
