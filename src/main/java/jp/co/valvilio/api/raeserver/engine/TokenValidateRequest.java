/*
 * Builds a POST to the token-validate path with client_id, the access token and, optionally,
 * scopes. A successful parse requires the server's isValid to be true, and the listener then
 * receives null. A server error object or isValid=false raises an EngineException, which the base
 * class rewraps with the request and response.
 */
package jp.co.valvilio.api.raeserver.engine;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import jp.co.valvilio.api.raeserver.engine.model.TokenValidateParam;

class TokenValidateRequest extends EngineBaseRequest<Void> {
    public TokenValidateRequest(final EngineClient client, final TokenValidateParam param, final Listener<Void> listener, final ErrorListener errorListener) {
        super(client, listener, errorListener);

        setMethod(Method.POST);
        setUrlPath(EngineClient.PATH_ENGINE_TOKEN_VALIDATE);
        setBodyParam("client_id", client.getClientId());
        setBodyParam("access_token", param.getAccessToken());

        // Scope is omitted when null, avoiding the NullPointerException that set2String would
        // throw.
        if (param.getScopes() != null) {
            setBodyParam("scope", RequestUtils.set2String(param.getScopes()));
        }
    }

    @Override protected Void parseResponse(final String data) throws JsonSyntaxException, VolleyError {
        final JsonObject json = JsonParser.parseString(data).getAsJsonObject();
        RequestUtils.checkJsonError(json);

        // isValid must be present, or get returns null and the call throws. A false value becomes
        // the token_invalid error.
        if (!json.get("isValid").getAsBoolean()) {
            throw new EngineException("token_invalid", "Validation failed");
        }

        return null;    // response is irrelevant
    }
}
