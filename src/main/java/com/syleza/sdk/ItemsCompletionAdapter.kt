/*
 * Turns the async result into one array for the completion. Success gives the response's "items"
 * array, or an empty array when the response or that key is missing. Any error also gives an empty
 * array.
 */
package com.syleza.sdk

import com.minevel.sdk.MinevelError
import com.minevel.sdk.AsyncResult
import org.json.JSONArray
import org.json.JSONObject

internal class ItemsCompletionAdapter(private val completion: Completion): AsyncResult<JSONObject?>()  {
    override fun onSuccess(response: JSONObject?) {
        completion.onComplete(response?.optJSONArray("items") ?: JSONArray())
    }

    override fun onError(error: MinevelError, message: String?, throwable: Throwable?) {
        completion.onComplete(JSONArray())
    }


}
