/*
 * Each call names its scenario and takes a typed request. The four tag calls answer with a
 * TagsResponse and getTagProducts with a ProductsResponse. Both callbacks are nullable, so a
 * caller may ignore either outcome. getRecommendationWithScenarioId has a different shape: a
 * nullable product id and free query parameters, with the raw JSON answer delivered through an
 * AsyncResult.
 */
package com.minevel.aiqua.recommendation

import com.minevel.aiqua.api.model.ProductsResponse
import com.minevel.aiqua.api.model.TagsResponse
import com.minevel.aiqua.api.request.PopularTagsRequest
import com.minevel.aiqua.api.request.ProductToTagsRequest
import com.minevel.aiqua.api.request.TagToTagsRequest
import com.minevel.aiqua.api.request.TagsToProductsRequest
import com.minevel.aiqua.api.request.UserToTagsRequest
import com.minevel.sdk.AsyncResult
import org.json.JSONObject

/**
 * The recommendation server's calls (RecommendationApiClient).
 */
internal interface RecommendationApi {
    fun getPopularTags(scenarioId: String, request: PopularTagsRequest, onSuccess: ((tags: TagsResponse) -> Unit)?, onError: ((error: Throwable) -> Unit)?)

    fun getUserTags(scenarioId: String, request: UserToTagsRequest, onSuccess: ((tags: TagsResponse) -> Unit)?, onError: ((error: Throwable) -> Unit)?)

    fun getProductTags(scenarioId: String, request: ProductToTagsRequest, onSuccess: ((tags: TagsResponse) -> Unit)?, onError: ((error: Throwable) -> Unit)?)

    fun getTagTags(scenarioId: String, request: TagToTagsRequest, onSuccess: ((tags: TagsResponse) -> Unit)?, onError: ((error: Throwable) -> Unit)?)

    fun getTagProducts(scenarioId: String, request: TagsToProductsRequest, onSuccess: ((ProductsResponse) -> Unit)?, onError: ((error: Throwable) -> Unit)?)

    fun getRecommendationWithScenarioId(scenarioId: String?, productId: String?, queryParameters: JSONObject?, asyncResult: AsyncResult<JSONObject?>)
}
