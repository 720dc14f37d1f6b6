/*
 * Shared base for ID information requests. At construction it copies the domain and access token
 * from the client and sends the token as an OAuth2 Authorization header. It turns JSON error
 * bodies into IdInformationException carrying this request and the response. Subclasses set the
 * HTTP method and path and parse the body.
 */
package jp.co.valvilio.api.raeserver.idinformation;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParser;

import jp.co.valvilio.api.coremodule.CacheableRequest;

abstract class IdInformationBaseRequest<T> extends CacheableRequest<T> implements jp.co.valvilio.api.coremodule.TokenableRequest {
    protected IdInformationBaseRequest(IdInformationClient paramIdInformationClient,
                                       Response.Listener<T> paramListener, Response.ErrorListener paramErrorListener) {
        super(paramListener, paramErrorListener);
        setDomain(paramIdInformationClient.getDomain());
        // The token is copied once here, so a later IdInformationClient.setAccessToken affects
        // only requests created afterwards.
        setToken(paramIdInformationClient.getAccessToken());
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        // Volley delivers whatever this returns; without response data the error passes through
        // untouched.
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            try {
                String str = new String(error.networkResponse.data,
                        getResponseCharset(error.networkResponse));
                RequestUtils.checkJsonError(JsonParser.parseString(str).getAsJsonObject());
            } catch (IdInformationException localIdInformationException) {
                // Rebuilt to keep the server code and description while attaching this request and
                // the original response.
                error = new IdInformationException(localIdInformationException.getErrorCode(),
                        localIdInformationException.getMessage(), this, error.networkResponse, localIdInformationException);
            } catch (Exception localException) {
                // Bodies that are not JSON objects are only logged, and the original Volley error
                // is returned unchanged.
                Log.w(getClass().getSimpleName(), "Error while parsing error: " + localException);
            }

        }
        return error;
    }

    @Override
    protected T parseResponse(NetworkResponse paramNetworkResponse) throws Exception {
        try {
            return super.parseResponse(paramNetworkResponse);
        } catch (IdInformationException localIdInformationException) {
            throw new IdInformationException(localIdInformationException.getErrorCode(),
                    localIdInformationException.getMessage(), this, paramNetworkResponse,
                    localIdInformationException);

        }
    }

    @Override
    public void setToken(Object paramObject) {
        setHeader("Authorization", "OAuth2 " + paramObject);
    }
}
