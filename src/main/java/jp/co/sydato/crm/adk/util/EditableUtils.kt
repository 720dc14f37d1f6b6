package jp.co.sydato.crm.adk.util

import android.text.Editable

/* 'String' の拡張プロパティ: 'editable'
 *
 * この拡張プロパティは、'String' クラスに 'editable' というプロパティを追加します。
 * このプロパティを呼び出すと、文字列の内容を持つ新しい [Editable] オブジェクトが返されます。
 *
 * @return [Editable] のインスタンス。
 *
 * @sample
 * val originalText = "こんにちは世界"
 * val editableText = originalText.editable // 'editableText' は "こんにちは世界" を含む Editable
 *
 * // EditText のテキストを設定する際に便利です
 * myEditText.text = "変更するテキスト".editable
 */
val String.editable: Editable
    get() = Editable.Factory.getInstance().newEditable(this)
