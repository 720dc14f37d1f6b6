/*
 * Passes a successful response, possibly null, straight to the handler and reports every error as
 * null, so the handler cannot tell the two apart.
 */
package com.syleza.sdk

import com.minevel.sdk.MinevelError
import com.minevel.sdk.AsyncResult
import org.json.JSONObject

internal class ProductRecommendationHandlerAdapter(private val handler: CompletionHandler): AsyncResult<JSONObject?>()  {
    override fun onSuccess(response: JSONObject?) {
        handler.onComplete(response)
    }

    override fun onError(error: MinevelError, message: String?, throwable: Throwable?) {
        handler.onComplete(null)
    }


}
