/*
 * Sends recommendation requests to a REST service and hands back decoded or raw results through
 * callbacks. Each of the four tag lookups and the product lookup follows the same path: reject
 * empty ids, check that the built URL parses, add query parameters with Uri.Builder, GET through
 * restClient, then deserialize the body into TagsResponse or ProductsResponse.
 * getRecommendationWithScenarioId asks RecommendationFilter, using the preference store, whether
 * to POST the parameters with recent logged events in a JSON body or to GET with the parameters in
 * the query string. Those two paths report through AsyncResult, with onStarted called first and
 * onCompleted called in a finally block.
 */
package com.minevel.aiqua.recommendation

import android.net.Uri
import com.minevel.aiqua.api.model.ProductsResponse
import com.minevel.aiqua.api.model.TagsResponse
import com.minevel.aiqua.api.request.PopularTagsRequest
import com.minevel.aiqua.api.request.ProductToTagsRequest
import com.minevel.aiqua.api.request.TagToTagsRequest
import com.minevel.aiqua.api.request.TagsToProductsRequest
import com.minevel.aiqua.api.request.UserToTagsRequest
import com.minevel.aiqua.sdk.db.logged_event.LoggedEventStore
import com.minevel.aiqua.sdk.model.LoggedEvent
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.common.MinevelLogger
import com.minevel.common.json.deserialization.deserialize
import com.minevel.common.rest.RestClient
import com.minevel.sdk.MinevelError
import com.minevel.sdk.AsyncResult
import java.io.StringReader
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * userId is sent as the "uid" parameter by getUserTags and by both recommendation paths. appId and
 * baseUrl are set into every path without encoding.
 */
internal class RecommendationApiClient(
    private val preferenceRepository: PreferenceStore,
    private val loggedEventDbAdapter: LoggedEventStore,
    private val baseUrl: String,
    private val appId: String,
    private val userId: Long,
    private val restClient: RestClient
) : RecommendationApi {

    /**
     * Objects rather than classes, so every failure of one kind passes the same instance to
     * onError and can be matched with an identity check.
     */
    sealed class RecommendationException : Exception() {
        object InvalidRequestError : RecommendationException()
        object DecodingError : RecommendationException()
    }

    override fun getPopularTags(
        scenarioId: String,
        request: PopularTagsRequest,
        onSuccess: ((tags: TagsResponse) -> Unit)?,
        onError: ((error: Throwable) -> Unit)?
    ) {

        // An empty scenario id fails at once with InvalidRequestError, so no request is built or
        // sent.
        if (scenarioId.isEmpty()) {
            MinevelLogger.Loggers.e("ScenarioId is empty")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        val urlString = "$baseUrl/api/v1.0/$appId/scenarios/$scenarioId/tags"

        try {
            // The URL is built only to check the string, and the result is discarded. A baseUrl
            // without a known protocol throws MalformedURLException here and turns into
            // InvalidRequestError.
            URL(urlString)
        } catch (e: MalformedURLException) {
            MinevelLogger.Loggers.e(e, "URL: $urlString is invalid")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        val uriBuilder = Uri.parse(urlString).buildUpon()

        // appendQueryParameter percent-encodes the value, so numOfReturn 10 becomes
        // "?num_items=10".
        uriBuilder.appendQueryParameter("num_items", request.numOfReturn.toString())

        val finalUrl = uriBuilder.toString()

        MinevelLogger.Loggers.d("Popular tags recommendation URL: $finalUrl")

        // The second argument passed to the success lambda is ignored. The body is turned into
        // text with toString() and read back through StringReader.
        restClient.get(finalUrl, null, { response, _ ->
            try {
                val apiResponse = deserialize(
                    StringReader(response.toString()),
                    TagsResponse::class
                )
                // onSuccess runs inside the try, so an exception thrown by the caller's callback
                // is also caught and reported as DecodingError.
                onSuccess?.invoke(apiResponse)
            } catch (e: Exception) {
                onError?.invoke(RecommendationException.DecodingError)
                MinevelLogger.Loggers.e("Recommendation response decoding error: ${e.message}")
            }
        }, { error ->
            onError?.invoke(error)
            // Transport and HTTP errors go to onError as they are, without wrapping.
            MinevelLogger.Loggers.e("Recommendation request error: ${error.message}")
        })

    }

    override fun getUserTags(
        scenarioId: String,
        request: UserToTagsRequest,
        onSuccess: ((tags: TagsResponse) -> Unit)?,
        onError: ((error: Throwable) -> Unit)?
    ) {

        if (scenarioId.isEmpty()) {
            MinevelLogger.Loggers.e("ScenarioId is empty")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        val urlString = "$baseUrl/api/v1.0/$appId/scenarios/$scenarioId/user/tags"

        try {
            URL(urlString)
        } catch (e: MalformedURLException) {
            MinevelLogger.Loggers.e(e, "URL: $urlString is invalid")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        val uriBuilder = Uri.parse(urlString).buildUpon()

        // Two different ids are sent: the request's userId as "user_id" and the client's own
        // userId as "uid".
        uriBuilder.appendQueryParameter("user_id", request.userId)
        uriBuilder.appendQueryParameter("uid", userId.toString())
        uriBuilder.appendQueryParameter("num_items", request.numOfReturn.toString())

        val finalUrl = uriBuilder.toString()

        MinevelLogger.Loggers.d("User to tags recommendation URL: $finalUrl")

        restClient.get(finalUrl, null, { response, _ ->
            try {
                // The raw body is logged before decoding, and only in this method.
                MinevelLogger.Loggers.d(response.toString())
                val apiResponse = deserialize(
                    StringReader(response.toString()),
                    TagsResponse::class
                )
                onSuccess?.invoke(apiResponse)
            } catch (e: Exception) {
                onError?.invoke(RecommendationException.DecodingError)
                MinevelLogger.Loggers.e("Recommendation response decoding error: ${e.message}")
            }
        }, { error ->
            onError?.invoke(error)
            MinevelLogger.Loggers.e("Recommendation request error: ${error.message}")
        })

    }

    override fun getProductTags(
        scenarioId: String,
        request: ProductToTagsRequest,
        onSuccess: ((tags: TagsResponse) -> Unit)?,
        onError: ((error: Throwable) -> Unit)?
    ) {

        if (scenarioId.isEmpty()) {
            MinevelLogger.Loggers.e("ScenarioId is empty")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        // An empty productId would leave an empty path segment, so it is rejected like an empty
        // scenario id.
        if (request.productId.isEmpty()) {
            MinevelLogger.Loggers.e("ProductId is empty")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        // Uri.encode keeps the id inside one path segment, for example "a/b" becomes "a%2Fb".
        val urlString =
            "$baseUrl/api/v1.0/$appId/scenarios/$scenarioId/p/${Uri.encode(request.productId)}/tags"

        try {
            URL(urlString)
        } catch (e: MalformedURLException) {
            MinevelLogger.Loggers.e(e, "URL: $urlString is invalid")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        val uriBuilder = Uri.parse(urlString).buildUpon()

        uriBuilder.appendQueryParameter("num_items", request.numOfReturn.toString())

        val finalUrl = uriBuilder.toString()

        MinevelLogger.Loggers.d("Product to tags recommendation URL: $finalUrl")

        restClient.get(finalUrl, null, { response, _ ->
            try {
                val apiResponse = deserialize(
                    StringReader(response.toString()),
                    TagsResponse::class
                )
                onSuccess?.invoke(apiResponse)
            } catch (e: Exception) {
                onError?.invoke(RecommendationException.DecodingError)
                MinevelLogger.Loggers.e("Recommendation response decoding error: ${e.message}")
            }
        }, { error ->
            onError?.invoke(error)
            MinevelLogger.Loggers.e("Recommendation request error: ${error.message}")
        })
    }

    /**
     * The instance monitor is held only while this method builds and sends its request. None of
     * the other methods is synchronized, so it does not order them.
     */
    @Synchronized
    override fun getTagTags(
        scenarioId: String,
        request: TagToTagsRequest,
        onSuccess: ((tags: TagsResponse) -> Unit)?,
        onError: ((error: Throwable) -> Unit)?
    ) {

        if (scenarioId.isEmpty()) {
            MinevelLogger.Loggers.e("ScenarioId is empty")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        // An empty tagName is rejected because it would leave the "/t//tags" path without a tag
        // segment.
        if (request.tagName.isEmpty()) {
            MinevelLogger.Loggers.e("TagName is empty")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        val urlString =
            "$baseUrl/api/v1.0/$appId/scenarios/$scenarioId/t/${Uri.encode(request.tagName)}/tags"

        try {
            URL(urlString)
        } catch (e: MalformedURLException) {
            MinevelLogger.Loggers.e(e, "URL: $urlString is invalid")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        val uriBuilder = Uri.parse(urlString).buildUpon()

        uriBuilder.appendQueryParameter("num_items", request.numOfReturn.toString())

        val finalUrl = uriBuilder.toString()

        MinevelLogger.Loggers.d("Tag to tags recommendation URL: $finalUrl")

        restClient.get(finalUrl, null, { response, _ ->
            try {
                val apiResponse = deserialize(
                    StringReader(response.toString()),
                    TagsResponse::class
                )
                onSuccess?.invoke(apiResponse)
            } catch (e: Exception) {
                onError?.invoke(RecommendationException.DecodingError)
                MinevelLogger.Loggers.e("Recommendation response decoding error: ${e.message}")
            }
        }, { error ->
            onError?.invoke(error)
            MinevelLogger.Loggers.e("Recommendation request error: ${error.message}")
        })
    }

    /**
     * Joins the tags with commas and no spaces: ["a","b","c"] gives "a,b,c", one tag gives that
     * tag, and an empty list gives an empty string.
     */
    private fun joinTags(tags: ArrayList<String>): String {
        val joinedTags = StringBuilder()

        tags.forEachIndexed { index, tag ->
            joinedTags.append(tag)
            if (index != tags.lastIndex) joinedTags.append(",")
        }

        return joinedTags.toString()
    }

    override fun getTagProducts(
        scenarioId: String,
        request: TagsToProductsRequest,
        onSuccess: ((ProductsResponse) -> Unit)?,
        onError: ((error: Throwable) -> Unit)?
    ) {

        if (scenarioId.isEmpty()) {
            MinevelLogger.Loggers.e("ScenarioId is empty")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        val urlString = "$baseUrl/api/v1.0/$appId/scenarios/$scenarioId/products"

        try {
            URL(urlString)
        } catch (e: MalformedURLException) {
            MinevelLogger.Loggers.e(e, "URL: $urlString is invalid")
            onError?.invoke(RecommendationException.InvalidRequestError)
            return
        }

        val uriBuilder = Uri.parse(urlString).buildUpon()

        uriBuilder.appendQueryParameter("num_items", request.numOfReturn.toString())
        // The joined string goes through appendQueryParameter, so each comma is sent
        // percent-encoded.
        uriBuilder.appendQueryParameter("tags", joinTags(request.tags))
        uriBuilder.appendQueryParameter("page_num", request.requestedPage.toString())

        // A negative seed means no seed, and the parameter is left out entirely.
        if (request.seed >= 0)
            uriBuilder.appendQueryParameter("seed", request.seed.toString())

        val finalUrl = uriBuilder.toString()

        MinevelLogger.Loggers.d("Tag to products recommendation URL: $finalUrl")

        restClient.get(finalUrl, null, { response, _ ->
            try {
                val apiResponse = deserialize(
                    StringReader(response.toString()),
                    ProductsResponse::class
                )

                // requestedPage counts from zero. With numOfReturn 10 and totalItem 25, page 1
                // gives (1+1)*10=20<25, which is true, and page 2 gives 30<25, which is false.
                // This is computed on the client and overwrites whatever was decoded into
                // hasNextPage.
                apiResponse.hasNextPage =
                    (request.requestedPage + 1) * request.numOfReturn < apiResponse.totalItem

                onSuccess?.invoke(apiResponse)
            } catch (e: Exception) {
                onError?.invoke(RecommendationException.DecodingError)
                MinevelLogger.Loggers.e("Recommendation response decoding error: ${e.message}")
            }
        }, { error ->
            onError?.invoke(error)
            MinevelLogger.Loggers.e("Recommendation request error: ${error.message}")
        })
    }
    
    /**
     * The POST variant. Only "agent" goes in the query string, and uid, product_id, the caller's
     * parameters and the recent events all go into the JSON body.
     */
    private fun fetchRecommendations(
        scenarioId: String?,
        productId: String?,
        queryParameters: JSONObject?,
        loggedEvents: List<LoggedEvent>?,
        asyncResult: AsyncResult<JSONObject?>
    ) {
        // onStarted is called before validation, so even an invalid scenario id produces the
        // onStarted, onError, onCompleted sequence.
        asyncResult.onStarted()
        try {
            if (scenarioId.isNullOrEmpty()) {
                MinevelLogger.Loggers.e("invalid scenarioId")
                asyncResult.onError(MinevelError.InvalidParameters)
                return
            }

            val urlString =
                "$baseUrl/api/v1.0/app/$appId/scenarios/$scenarioId/recommendation"

            try {
                URL(urlString)
            } catch (e: MalformedURLException) {
                MinevelLogger.Loggers.e(e, "Error fetching recommendation")
                asyncResult.onError(MinevelError.InvalidParameters)
                return
            }

            val uriString =
                Uri.parse(urlString).buildUpon().appendQueryParameter("agent", "android").build()
                    .toString()

            // A caller-supplied JSONObject is changed in place: it gains uid and product_id, loses
            // null values, and has num renamed.
            val queryParams = queryParameters ?: JSONObject()

            // Any uid the caller supplied is overwritten with the client's userId.
            queryParams.put("uid", userId.toString())

            if (productId != null) {
                queryParams.put("product_id", productId)
            }

            // Renames num to num_items. {"num":5} becomes {"num_items":5}, and a value optInt
            // cannot read as a number becomes 0.
            if (queryParams.has("num")) {
                queryParams.put("num_items", queryParams.optInt("num", 0))
                queryParams.remove("num")
            }

            // The keys are copied into a list first, so entries can be removed without changing
            // the key set while it is being iterated.
            queryParams.keys().asSequence().toList().forEach {
                if (queryParams[it] == JSONObject.NULL) queryParams.remove(it)
            }

            if (loggedEvents != null) {
                val eventsArray = JSONArray()
                loggedEvents.forEach { eventsArray.put(it.toJson()) }

                // The events key is added only when at least one event exists, giving
                // {"events":{"recentEvents":[...]}}. A null list and an empty list both leave it
                // out.
                if (eventsArray.length() != 0) {
                    queryParams.put("events", JSONObject().put("recentEvents", eventsArray))
                }
            }

            restClient.post(uriString, null, queryParams, { response, _ ->
                asyncResult.onSuccess(response)
            }, { error ->
                MinevelLogger.Loggers.e("Recommendation: Invalid scenarioId or query params")

                // An HTTP status error is mapped through MinevelError.from with the status passed
                // along. Any other failure is reported as InvalidParameters with the error's
                // message.
                if (error is RestClient.ResponseException)
                    asyncResult.onError(
                        MinevelError.from(error.statusCode),
                        error.status,
                        error
                    )
                else
                    asyncResult.onError(MinevelError.InvalidParameters, error.message, error)
            })
        } finally {
            // Runs on every exit, including the early returns for a bad scenario id or URL.
            asyncResult.onCompleted()
        }
    }

    /**
     * The GET variant. Every parameter is placed in the query string, and no events and no agent
     * parameter are sent.
     */
    private fun fetchRecommendation(
        scenarioId: String?,
        productId: String?,
        queryParameters: JSONObject?,
        asyncResult: AsyncResult<JSONObject?>
    ) {
        asyncResult.onStarted()
        try {
            if (scenarioId.isNullOrEmpty()) {
                MinevelLogger.Loggers.e("invalid scenarioId")
                asyncResult.onError(MinevelError.InvalidParameters)
                return
            }
            val urlString =
                "$baseUrl/api/v1.0/app/$appId/scenarios/$scenarioId/recommendation"
            try {
                URL(urlString)
            } catch (e: MalformedURLException) {
                MinevelLogger.Loggers.e(e, "Error fetching recommendation")
                asyncResult.onError(MinevelError.InvalidParameters)
                return
            }

            // uid is appended first, ahead of product_id and the caller's parameters.
            val baseUri = Uri.parse(urlString).buildUpon().appendQueryParameter("uid", userId.toString())
            
            if (productId != null)
                baseUri.appendQueryParameter("product_id", productId)

            // The num to num_items rename here also changes the caller's JSONObject.
            if (queryParameters != null && queryParameters.has("num")) {
                queryParameters.put("num_items", queryParameters.optInt("num", 0))
                queryParameters.remove("num")
            }
            
            // Null-valued parameters are dropped while the rest are appended. A uid or product_id
            // key in queryParameters is appended in addition to the ones already added, not in
            // place of them.
            val finalUrl = omitNullParameters(queryParameters, baseUri).toString()
            
            MinevelLogger.Loggers.d("Recommendation URL: $finalUrl")

            restClient.get(finalUrl, null,
                { response, _ ->
                    asyncResult.onSuccess(response)
                },
                { error ->
                    MinevelLogger.Loggers.e("Recommendation: Invalid scenarioId or query params")

                    if (error is RestClient.ResponseException)
                        asyncResult.onError(
                            MinevelError.from(error.statusCode),
                            error.status,
                            error
                        )
                    else
                        asyncResult.onError(MinevelError.InvalidParameters, error.message, error)
                }
            )
        } finally {
            asyncResult.onCompleted()
        }
    }
    
    /**
     * Appends each non-null entry as key=value.toString(), so a nested object or array is sent as
     * its JSON text. A key that throws is logged and skipped, and the remaining keys are still
     * appended.
     */
    private fun omitNullParameters(queryParameters: JSONObject?, builder: Uri.Builder): Uri.Builder {
        queryParameters?.keys()?.forEach {
            try {
                val value = queryParameters[it]
                if (value == JSONObject.NULL) {
                    // Skipping with return@forEach moves on to the next key rather than leaving
                    // the method.
                    return@forEach
                }
                builder.appendQueryParameter(it, value.toString())
            } catch (e: Exception) {
                MinevelLogger.Loggers.e(e, "Error constructing query parameter for $it")
            }
        }

        return builder
    }

    override fun getRecommendationWithScenarioId(
        scenarioId: String?,
        productId: String?,
        queryParameters: JSONObject?,
        asyncResult: AsyncResult<JSONObject?>
    ) {
        // Recent events are read from loggedEventDbAdapter only when the filter allows the POST
        // path. Otherwise the GET path is used and no events are read.
        if (RecommendationFilter.isRecommendationAllowed(preferenceRepository)) {
            fetchRecommendations(
                scenarioId,
                productId,
                queryParameters,
                RecommendationFilter.getEventsToRecommend(preferenceRepository, loggedEventDbAdapter),
                asyncResult
            )
            return
        }

        fetchRecommendation(scenarioId, productId, queryParameters, asyncResult)
    }
}
