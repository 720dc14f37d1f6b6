/*
 * encrypt and decrypt both take their key from secretKey, which holds LOCK while it finds or
 * creates one. encrypt lets the cipher choose a fresh IV and places it before the ciphertext.
 * decrypt reads the first IV_BYTES back as the IV and the rest as ciphertext plus tag. Every
 * exception along the way, from key lookup to a failed tag check, becomes null.
 */
package jp.co.valvilio.point.security

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts the tokens and the barcode number before they are stored, with AES-GCM. The key lives
 * in the Android Keystore; where the device has no AndroidKeyStore provider, a key generated once
 * and kept in the app's private preferences is used instead. The result is Base64 of the IV
 * followed by the ciphertext; both methods return null when the operation fails.
 */
class TokenCipher(context: Context) {
    /**
     * Keeping the application context stops this object from holding on to an Activity.
     */
    private val appContext: Context = context.applicationContext ?: context

    fun encrypt(stringToEncrypt: String): String? = try {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey())
        val encrypted = cipher.doFinal(stringToEncrypt.toByteArray(Charsets.UTF_8))
        // The ciphertext already ends with the 16-byte tag. Five bytes of text give 12 + 5 + 16 =
        // 33 bytes, which Base64 writes as 44 characters.
        Base64.encodeToString(cipher.iv + encrypted, Base64.NO_WRAP)
    } catch (e: Exception) {
        null
    }

    fun decrypt(stringToDecrypt: String): String? = try {
        // Malformed Base64 throws here and ends as null.
        val bytes = Base64.decode(stringToDecrypt, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The IV is the first 12 bytes. The tag length must be the 128 bits the encrypting cipher
        // used.
        cipher.init(
            Cipher.DECRYPT_MODE,
            secretKey(),
            GCMParameterSpec(TAG_BITS, bytes, 0, IV_BYTES)
        )
        // doFinal checks the tag, so altered data or a different key throws and gives null. Input
        // shorter than 12 bytes fails the same way.
        String(cipher.doFinal(bytes, IV_BYTES, bytes.size - IV_BYTES), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    /**
     * LOCK is shared by all instances, so two first calls cannot create two keys at once.
     */
    private fun secretKey(): SecretKey = synchronized(LOCK) {
        keystoreKey() ?: storedKey()
    }

    /**
     * The keystore key, created on first use; null when the AndroidKeyStore provider is absent or
     * cannot give a key.
     */
    private fun keystoreKey(): SecretKey? = try {
        // A KeyStore must be loaded before use, and AndroidKeyStore takes null as its load
        // parameter.
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        // Reusing the key already under the alias keeps earlier values decryptable. A key is
        // generated only when none is found.
        keyStore.getKey(KEY_ALIAS, null) as? SecretKey
            ?: KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE).run {
                // The block mode and padding must match TRANSFORMATION, or cipher.init rejects the
                // key.
                init(
                    KeyGenParameterSpec.Builder(
                        KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(KEY_BITS)
                        .build()
                )
                // The new key is kept in the keystore under KEY_ALIAS and also returned.
                generateKey()
            }
    } catch (e: Exception) {
        null
    }

    /** An AES key kept in the app's private preferences, generated on first use. */
    private fun storedKey(): SecretKey {
        val prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val stored = prefs.getString(KEY_ALIAS, null)
        if (stored != null) {
            return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), KeyProperties.KEY_ALGORITHM_AES)
        }
        val key = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES)
            .apply { init(KEY_BITS) }
            .generateKey()
        // commit writes synchronously, so the key is saved before anything is encrypted with it.
        prefs.edit().putString(KEY_ALIAS, Base64.encodeToString(key.encoded, Base64.NO_WRAP)).commit()
        return key
    }

    private companion object {
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        const val KEY_ALIAS = "rpcsdk_token_key"
        const val PREF_NAME = "rpcsdk_token_cipher"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        /**
         * The IV length that decrypt assumes; encrypt relies on the cipher producing that same
         * length.
         */
        const val IV_BYTES = 12
        const val TAG_BITS = 128
        const val KEY_BITS = 256
        /**
         * A private monitor that no other code can lock.
         */
        val LOCK = Any()
    }
}
