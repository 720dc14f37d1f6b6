/*
 * Base for every engine request, fixing the result type as T and taking the request domain from
 * the EngineClient. On failure, parseNetworkError reads the error body as JSON and, if it carries
 * both error and error_description, replaces the Volley error with an EngineException. On success,
 * parseResponse lets the superclass parse and attaches this request and the response to any
 * EngineException thrown.
 */
package jp.co.valvilio.api.raeserver.engine;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import jp.co.valvilio.api.coremodule.CacheableRequest;

abstract class EngineBaseRequest<T> extends CacheableRequest {

    protected EngineBaseRequest(final EngineClient client, final Listener<T> listener, final ErrorListener errorListener) {
        super(listener, errorListener);
        setDomain(client.getDomain());
    }

    @Override protected VolleyError parseNetworkError(final VolleyError volleyError) {
        VolleyError resultError = volleyError;
        // Without a response body there is nothing to inspect, so the original error is returned
        // unchanged.
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            try {
                final String data = new String(volleyError.networkResponse.data,
                        getResponseCharset(volleyError.networkResponse));

                final JsonElement jsonElement = JsonParser.parseString(data);

                // Throws only when both error keys are present, so a JSON body with neither leaves
                // resultError as the original error.
                RequestUtils.checkJsonError(jsonElement.getAsJsonObject());
            } catch (final EngineException e) {
                // The exception from checkJsonError carries no request or response, so it is
                // rebuilt with both and keeps the original as its cause.
                resultError = new EngineException(e.getErrorCode(), e.getMessage(), this, volleyError.networkResponse, e);
            } catch (Exception e) {
                // A body that is not JSON, or is JSON but not an object, lands here; the original
                // error is kept.
                Log.w(getClass().getSimpleName(), "Error while parsing error: " + e);
            }
        }

        return resultError;
    }

    @Override protected T parseResponse(final NetworkResponse response) throws Exception {
        try {
            return (T) super.parseResponse(response);
        } catch (final EngineException e) {
            // Same re-wrapping as the error path, so listeners always get the request and
            // response.
            throw new EngineException(e.getErrorCode(), e.getMessage(), this, response, e);
        }
    }
}
