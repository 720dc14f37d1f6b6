/*
 * Static helpers for the token requests: detecting a server error object in a JSON body,
 * converting scope sets to and from comma-separated strings, and a Gson deserializer that builds a
 * TokenResult from a token response.
 */
package jp.co.valvilio.api.raeserver.engine;

import com.android.volley.VolleyError;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.valvilio.api.raeserver.engine.model.TokenResult;

public class RequestUtils {
    private RequestUtils() {}

    public static void checkJsonError(final JsonObject json) throws VolleyError {
        // Both keys are required; for example {"error":"invalid_grant"} alone passes without an
        // exception. The thrown exception has no request or response attached.
        if (json.has("error") && json.has("error_description")) {
            throw new EngineException(json.get("error").getAsString(), json.get("error_description").getAsString());
        }
    }

    /**
     * Joins trimmed scopes with commas, adding a comma only after the first. For example {" read",
     * "write "} becomes "read,write", in the set's iteration order. An empty set gives "". A null
     * set throws NullPointerException.
     */
    public static String set2String(final Set<String> scopes) {
        final StringBuilder param = new StringBuilder();
        for (final String scope : scopes) {
            if (param.length() != 0) {
                param.append(",");
            }
            param.append(scope.trim());
        }
        return param.toString();
    }

    /**
     * Splits on commas without trimming, and duplicates collapse. For example "a,b,a" gives
     * {"a","b"}, but "a, b" gives {"a"," b"}.
     */
    public static Set<String> string2Set(final String param) {
        return new HashSet<>(Arrays.asList(param.split(",")));
    }


    public static class TokenResultDeserializer implements JsonDeserializer<TokenResult> {
        /**
         * access_token, refresh_token, token_type, expires_in and scope must all be present, or
         * the get call returns null and the chained getter throws. is_first_time is optional and
         * defaults to false when absent.
         */
        @Override public TokenResult deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            final JsonObject jsonObject = json.getAsJsonObject();
            return new TokenResult(jsonObject.get("access_token").getAsString(),
                                          jsonObject.get("refresh_token").getAsString(),
                                          jsonObject.get("token_type").getAsString(),
                                          jsonObject.get("expires_in").getAsInt(),
                                          string2Set(jsonObject.get("scope").getAsString()),
                                          jsonObject.has("is_first_time") && jsonObject.get("is_first_time").getAsBoolean());
        }
    }
}
