/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex digits; Md5Utils forwards for Java
 * callers.
 */
package jp.co.sydato.crm.adk.util

import java.math.BigInteger
import java.security.MessageDigest

fun String.md5Hex(): String {
    val digest = MessageDigest.getInstance("MD5")
    // %032x restores leading zeros that BigInteger drops.
    return String.format("%032x", BigInteger(1, digest.digest(this.toByteArray())))
}

object Md5Utils {
    fun md5Hex(text: String): String = text.md5Hex()
}
