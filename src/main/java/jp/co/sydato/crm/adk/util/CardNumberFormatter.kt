/*
 * Groups a 16-character string into four space-separated blocks of four; the JvmName is the class
 * name Java callers use.
 */
@file:JvmName("CardNumberFormatter")

package jp.co.sydato.crm.adk.util

/**
 * カード番号を4桁区切り（4-4-4-4）の形式にフォーマットします。
 *
 * 例: "1234567812345678" -> "1234 5678 1234 5678"
 *
 * @return フォーマットされたカード番号の文字列。入力が16桁でない場合は空文字列を返します。
 */
fun String?.formatCardNumber(): String {
    // nullまたは16桁でない場合は空文字列を返す
    if (this == null || this.length != 16) {
        return ""
    }
    // Only the length is checked, so any 16 characters, digits or not, are grouped.
    return "${this.substring(0, 4)} ${this.substring(4, 8)} ${this.substring(8, 12)} ${this.substring(12, 16)}"
}
