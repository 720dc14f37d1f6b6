/*
 * Shared helpers for the request classes. checkJsonError turns server error shapes in a parsed
 * reply into RPCSDKException, and BooleanDeserializer maps numeric flags to Boolean.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * RequestUtils class
 * Consolidates the common methods for requests.
 */
/* package */ class RequestUtils {
    /**
     * Ctor
     */
    protected RequestUtils() {
    }

    /**
     * Checks two shapes in order, first the error pair and then the first data element's
     * result_code. It throws RPCSDKException on either and returns normally otherwise.
     */
    static void checkJsonError(JsonObject jsonObject) throws VolleyError {
        String code;
        String description;
        String resultCode;

        // Both keys must be present; an object carrying only "error" passes this check.
        if (jsonObject.has("error") && jsonObject.has("error_description")) {
            code = jsonObject.get("error")
                    .getAsString();
            description = jsonObject.get("error_description")
                    .getAsString();
            throw new RPCSDKException(code, description);
        }

        // Only the first element is inspected. A missing, non-array or empty data, or a first
        // element without result_code, passes. For example, {"data":[{"result_code":"5"}]} throws
        // with code "5" and description "PointAPI invalid result code: 5".
        if (jsonObject.has("data") && jsonObject.get("data").isJsonArray()) {
            JsonArray dataArray = jsonObject.getAsJsonArray("data");
            if (0 != dataArray.size()) {
                JsonElement jsonElement = dataArray.get(0);
                if (jsonElement.isJsonObject() && jsonElement.getAsJsonObject()
                        .has("result_code")) {
                    // getAsString also accepts a numeric result_code, so a JSON 0 becomes "0" and
                    // passes.
                    resultCode = jsonElement.getAsJsonObject().get("result_code").getAsString();
                    if (!"0".equals(resultCode)) {
                        code = resultCode;
                        description = "PointAPI invalid result code: " + resultCode;
                        throw new RPCSDKException(code, description);
                    }
                }
            }
        }
    }

    /**
     * Applies only where registered with Gson for Boolean. Because the element is read as an int,
     * a numeric string such as "1" also yields true.
     */
    public static class BooleanDeserializer implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(
                JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Only 1 is read as true; any other number is false.
            return json.getAsInt() == 1;
        }
    }
}
