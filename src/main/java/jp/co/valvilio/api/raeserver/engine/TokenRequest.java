/*
 * Builds a POST to the token endpoint whose body always holds client_id, grant_type and scope,
 * then adds the fields the grant type requires. Missing required fields throw
 * IllegalArgumentException in the constructor, before any request object is returned. GLOBAL_ID
 * switches the path to gtoken. The response is checked for a server error object and then
 * deserialized into a TokenResult with RequestUtils.TokenResultDeserializer.
 */
package jp.co.valvilio.api.raeserver.engine;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import jp.co.valvilio.api.raeserver.engine.model.TokenParam;
import jp.co.valvilio.api.raeserver.engine.model.TokenResult;

class TokenRequest extends EngineBaseRequest<TokenResult> {

    public TokenRequest(final EngineClient client, final TokenParam param, final Listener<TokenResult> listener, final ErrorListener errorListener) {
        super(client, listener, errorListener);
        setMethod(Method.POST);
        setUrlPath(EngineClient.PATH_ENGINE_TOKEN);

        setBodyParam("client_id", client.getClientId());

        setBodyParam("grant_type", param.getGrantType().getValue());
        // The scope set must be non-null, because set2String iterates over it.
        setBodyParam("scope", RequestUtils.set2String(param.getScopes()));

        // Each case checks that its required values are non-null before adding them, so the
        // request is never built with a partial body.
        switch (param.getGrantType()) {
            case AUTHORIZATION_CODE:
                if (param.getAuthorizationCode() == null) {
                    throw new IllegalArgumentException("Authorization-Code must be set");
                }
                setBodyParam("code", param.getAuthorizationCode());
                break;

            case REFRESH_TOKEN:
                if (param.getRefreshToken() == null) {
                    throw new IllegalArgumentException("Refresh-Token must be set");
                }
                setBodyParam("refresh_token", param.getRefreshToken());
                break;

            case PASSWORD:
                if (param.getUsername() == null || param.getPassword() == null) {
                    throw new IllegalArgumentException("Username/Password must be set");
                }
                setBodyParam("username", param.getUsername());
                setBodyParam("password", param.getPassword());
                break;

            case GLOBAL_ID:
                if (param.getUsername() == null || param.getPassword() == null) {
                    throw new IllegalArgumentException("Username/Password must be set");
                }
                // Sets the gtoken path in place of the token path set above, while keeping the
                // body fields already added.
                setUrlPath(EngineClient.PATH_ENGINE_GTOKEN);
                setBodyParam("username", param.getUsername());
                setBodyParam("password", param.getPassword());

                // mall_id and login_route are optional and are sent only when non-null.
                if (param.getMallId() != null) {
                    setBodyParam("mall_id", param.getMallId());
                }

                if (param.getLoginRoute() != null) {
                    setBodyParam("login_route", param.getLoginRoute());
                }

                break;

            // Sends only client_id, grant_type and scope.
            case CLIENT_CREDENTIALS:
                // no additional body parameters
                break;

            default:
                // Reached only if GrantType has a constant that this switch does not handle.
                throw new AssertionError("Unknown GrantType: " + param.getGrantType());

        }
    }

    @Override protected TokenResult parseResponse(final String data) throws JsonSyntaxException, VolleyError {
        JsonObject object = JsonParser.parseString(data).getAsJsonObject();
        // Checked before deserializing, so an error body becomes an EngineException instead of
        // failing inside the deserializer on a missing access_token.
        RequestUtils.checkJsonError(object);


        // Builds a new Gson on every parse so that TokenResult is read by the custom deserializer.
        return new GsonBuilder().registerTypeAdapter(TokenResult.class, new RequestUtils.TokenResultDeserializer())
                       .create()
                       .fromJson(object, TokenResult.class);
    }
}
