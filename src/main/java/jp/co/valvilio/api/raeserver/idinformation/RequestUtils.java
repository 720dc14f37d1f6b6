package jp.co.valvilio.api.raeserver.idinformation;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

class RequestUtils {
    private static final String LOG_TAG = "RequestUtils";

    private RequestUtils() {
    }

    /**
     * Check JSON object for API error
     *
     * @param json JSON object
     * @throws com.android.volley.VolleyError   If error was found
     */
    public static void checkJsonError(JsonObject json)
            throws VolleyError {

        {
            // Both fields must be present; a body with only "error" is not treated as an error.
            boolean errorIsPresent = json.has("error");
            boolean errorDescIsPresent = json.has("error_description");

            if (errorIsPresent && errorDescIsPresent) {
                // Both values are read as strings, so a non-string value throws from the JSON
                // library rather than producing this exception.
                throw new IdInformationException(json.get("error").getAsString(), json.get("error_description").getAsString());
            }
        }
    }

}
