/*
 * Adapts the public RecommendationScenario to the internal RecommendationApi. Each call first
 * checks api, then picks the api call by the request's runtime type, and finally unwraps the
 * response object into its item list for the caller. Failures of the api call reach the caller's
 * onError as they are, since it is passed straight through.
 */
package com.minevel.aiqua.recommendation

import com.minevel.aiqua.api.RecommendationScenario
import com.minevel.aiqua.api.model.TagsResponse
import com.minevel.aiqua.api.request.PopularTagsRequest
import com.minevel.aiqua.api.request.ProductToTagsRequest
import com.minevel.aiqua.api.request.Request
import com.minevel.aiqua.api.request.TagToTagsRequest
import com.minevel.aiqua.api.request.TagsToProductsRequest
import com.minevel.aiqua.api.request.UserToTagsRequest
import com.minevel.common.MinevelLogger
import com.minevel.sdk.MinevelSdkNotInitializedException

/**
 * Sends each request to its call on api and hands on the items of the answer. api is null while
 * the SDK is initializing or when the recommendation url is invalid; every call then fails with
 * MinevelSdkNotInitializedException.
 */
internal class RecommendationScenarioImpl(
    private val scenarioId: String,
    private val api: RecommendationApi?
) : RecommendationScenario {

    override fun getScenarioId(): String = scenarioId

    override fun getTags(request: Request, onSuccess: ((List<Any>) -> Unit)?, onError: ((Throwable) -> Unit)?) {
        // When readyApi returns null it has already reported the error, so the call just stops.
        val api = readyApi(onError) ?: return
        // Shared by the four tag calls; with a null onSuccess the answer is dropped.
        val onTags: (TagsResponse) -> Unit = { tags -> onSuccess?.invoke(tags.items) }
        // A TagsToProductsRequest, or any other kind, falls to invalid here; products go through
        // getProducts.
        when (request) {
            is PopularTagsRequest -> api.getPopularTags(scenarioId, request, onTags, onError)
            is UserToTagsRequest -> api.getUserTags(scenarioId, request, onTags, onError)
            is ProductToTagsRequest -> api.getProductTags(scenarioId, request, onTags, onError)
            is TagToTagsRequest -> api.getTagTags(scenarioId, request, onTags, onError)
            else -> invalid(request, onError)
        }
    }

    override fun getProducts(request: Request, onSuccess: ((List<Any>) -> Unit)?, onError: ((Throwable) -> Unit)?) {
        val api = readyApi(onError) ?: return
        if (request is TagsToProductsRequest) {
            api.getTagProducts(scenarioId, request, { products -> onSuccess?.invoke(products.items) }, onError)
        } else {
            invalid(request, onError)
        }
    }

    /**
     * Returns api as it stands. In the null case it logs a warning and calls onError
     * synchronously, on the caller's thread, before returning.
     */
    private fun readyApi(onError: ((Throwable) -> Unit)?): RecommendationApi? {
        if (api == null) {
            MinevelLogger.Loggers.w("recommendation called while Minevel SDK is initializing or recommendation url is invalid")
            onError?.invoke(MinevelSdkNotInitializedException())
        }
        return api
    }

    /**
     * Logs the request's class name and reports InvalidRequestError; no network call is made.
     */
    private fun invalid(request: Request, onError: ((Throwable) -> Unit)?) {
        MinevelLogger.Loggers.e("Unsupported recommendation request: %s", request.javaClass.simpleName)
        onError?.invoke(RecommendationApiClient.RecommendationException.InvalidRequestError)
    }
}
