/*
 * Carries a store's integer id and its name as one immutable value.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class OrderStore (
    val id: Int,
    val name: String
)
