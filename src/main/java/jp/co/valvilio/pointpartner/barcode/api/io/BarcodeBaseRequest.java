/*
 * Base for barcode service requests that copies the domain and access token from BarcodeClient
 * when built and sends the token as an OAuth2 Authorization header. It rewraps RPCSDKException
 * from error bodies or response parsing so that it carries this request and the response.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParser;

import jp.co.valvilio.api.coremodule.CacheableRequest;

abstract class BarcodeBaseRequest<T> extends CacheableRequest<T> implements jp.co.valvilio.api.coremodule.TokenableRequest {
    BarcodeBaseRequest(BarcodeClient client, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(listener, errorListener);
        setDomain(client.getDomain());
        setToken(client.getAccessToken());
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Error bodies are checked only when a response with data exists; a body that is not a
        // JSON object is just logged, and the Volley error stays as it was.
        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
            try {
                String bodyString = new String(volleyError.networkResponse.data,
                        getResponseCharset(volleyError.networkResponse));

                RequestUtils.checkJsonError(JsonParser.parseString(bodyString).getAsJsonObject());

            } catch (RPCSDKException e) {
                volleyError = new RPCSDKException(e.getErrorCode(), e.getMessage(), this, volleyError.networkResponse, e);
            } catch (Exception e) {
                Log.w(getClass().getSimpleName(), "Error while parsing error: " + e);
            }
        }
        return volleyError;
    }

    @Override
    protected T parseResponse(NetworkResponse response) throws Exception {
        try {
            return super.parseResponse(response);

        } catch (RPCSDKException e) {
            // Keeps the code and message but attaches this request and the raw response, with the
            // original exception as cause.
            throw new RPCSDKException(e.getErrorCode(), e.getMessage(), this, response, e);
        }
    }

    @Override
    public void setToken(Object token) {
        setHeader("Authorization", "OAuth2 " + token);
    }
}
