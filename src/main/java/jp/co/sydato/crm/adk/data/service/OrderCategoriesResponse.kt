/*
 * Holds the list of menu categories returned by the API.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class OrderCategoriesResponse(
    val menuCategories: List<OrderCategory>
)
