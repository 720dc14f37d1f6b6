package jp.co.valvilio.api.raeserver.idinformation;

import com.android.volley.u_2;
import com.google.gson.m_2;

class RequestUtils {
    private static final String LOG_TAG = "RequestUtils";

    private RequestUtils() {
    }

    /**
     * Check JSON object for API error
     *
     * @param json JSON object
     * @throws com.android.volley.u_2   If error was found
     */
    public static void checkJsonError(m_2 json)
            throws u_2 {

        {
            // Both fields must be present; a body with only "error" is not treated as an error.
            boolean errorIsPresent = json.y("error");
            boolean errorDescIsPresent = json.y("error_description");

            if (errorIsPresent && errorDescIsPresent) {
                // Both values are read as strings, so a non-string value throws from the JSON
                // library rather than producing this exception.
                throw new IdInformationException(json.u("error").k(), json.u("error_description").k());
            }
        }
    }

}
