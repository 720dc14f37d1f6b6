/*
 * Holds one page of products; hasNextPage is a var so the client can set it after parsing.
 */
package com.minevel.aiqua.api.model

/**
 * The answer of the products endpoint: {"items": [...], "totalItem": n}. hasNextPage is not
 * sent: the client works it out from the requested page and totalItem.
 */
class ProductsResponse(val items: List<Any>, val totalItem: Int) {
    var hasNextPage: Boolean = false
}
