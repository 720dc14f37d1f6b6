/*
 * Wraps a list of name strings as a single immutable value.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class OrderSubItem (
    val names: List<String>
)
