/*
 * Builds a POST to the token-cancel path carrying client_id and the access token. The listener
 * receives null on success.
 */
package jp.co.valvilio.api.raeserver.engine;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;

class TokenCancelRequest extends EngineBaseRequest<Void> {

    public TokenCancelRequest(final EngineClient client, final String accessToken, final Listener<Void> listener, final ErrorListener errorListener) {
        super(client, listener, errorListener);

        setMethod(Method.POST);
        setUrlPath(EngineClient.PATH_ENGINE_TOKEN_CANCEL);

        setBodyParam("client_id", client.getClientId());
        setBodyParam("access_token", accessToken);
    }

    /**
     * The body is never read, so server errors reach the error listener only through
     * parseNetworkError in the base class.
     */
    @Override protected Void parseResponse(final String data) throws JsonSyntaxException, VolleyError {
        return null;
    }
}
