/*
 * Wraps the menus list of Category values from a response body.
 */
package jp.co.sydato.crm.adk.data.service

import jp.co.sydato.crm.adk.util.Json

@Json
data class CategoryResponse(
        val menus : List<Category>
)
