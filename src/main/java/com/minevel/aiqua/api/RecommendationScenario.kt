/*
 * Public contract that callers use to ask one scenario for tags or products. Callbacks are
 * nullable, and results arrive as untyped item lists, not response objects.
 */
package com.minevel.aiqua.api

import com.minevel.aiqua.api.request.Request

/**
 * The recommendations of one scenario. getTags takes the four tag requests, getProducts a
 * TagsToProductsRequest; a request of another kind, like every failure, goes to onError.
 */
interface RecommendationScenario {
    fun getScenarioId(): String

    fun getTags(request: Request, onSuccess: ((List<Any>) -> Unit)?, onError: ((Throwable) -> Unit)?)

    fun getProducts(request: Request, onSuccess: ((List<Any>) -> Unit)?, onError: ((Throwable) -> Unit)?)
}
