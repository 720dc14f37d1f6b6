/*
 * Wraps a Volley BasicNetwork and passes each request straight through to it. When the wrapped
 * call throws a VolleyError, this builds a multi-line report on the request and any server
 * response, logs it at warning level and rethrows the same error. Request headers appear by name
 * only, and the request body only as a byte count. The response body is decoded as UTF-8 text in
 * full.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.util.Log;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Network handler in charge of logging all response errors. Wraps another network to maintain its
 * contract but overrides the performRequest method to catch all network errors and log them with
 * {@link android.util.Log#w}.
 *
 */

public final class RPCLoggingNetwork implements Network {

    /**
     * Does the real transport. Successful responses from it are returned untouched.
     */
    public final com.android.volley.toolbox.BasicNetwork network;

    /**
     * Constructor of RPCLoggingNetwork for network logging.
     *
     * @param network The wrapped network.
     */
    public RPCLoggingNetwork(com.android.volley.toolbox.BasicNetwork network) {
        this.network = network;
    }

    @Override
    public final NetworkResponse performRequest(Request<?> request) throws VolleyError {
        try {
            // The report is built only in the catch branch, so a successful request costs no extra
            // work.
            return network.performRequest(request);
        } catch (VolleyError e) {
            try {
                // The inner try only handles the UTF-8 decode. getHeaders() and getBody() can
                // throw AuthFailureError, which is not caught here, so such an error would leave
                // the method instead of e.
                StringBuilder builder = new StringBuilder();
                builder.append("Network request failed\n")
                        .append("-------------- REQUEST -------------\n")
                        .append("Class:  ").append(request.getClass().getName()).append("\n")
                        .append("Type:   ");
                // Maps Volley's integer method codes to names. -1 is Volley's
                // DEPRECATED_GET_OR_POST code, and any other unlisted code prints UNKNOWN.
                switch (request.getMethod()) {
                    case Request.Method.GET:
                        builder.append("GET");
                        break;
                    case Request.Method.DELETE:
                        builder.append("DELETE");
                        break;
                    case Request.Method.POST:
                        builder.append("POST");
                        break;
                    case Request.Method.PUT:
                        builder.append("PUT");
                        break;
                    case Request.Method.HEAD:
                        builder.append("HEAD");
                        break;
                    case Request.Method.OPTIONS:
                        builder.append("OPTIONS");
                        break;
                    case Request.Method.TRACE:
                        builder.append("TRACE");
                        break;
                    case Request.Method.PATCH:
                        builder.append("PATCH");
                        break;
                    case -1:
                        builder.append("DEPRECATED_GET_OR_POST");
                        break;
                    default:
                        builder.append("UNKNOWN");
                        break;
                }
                // The body is given only as a length: a 128-byte POST body shows as "128 bytes",
                // and a null body leaves the field empty.
                builder.append("\nUrl:    ").append(request.getUrl())
                        .append("\nHeader: ").append(headerNames(request.getHeaders()))
                        .append("\nBody: ")
                        .append(request.getBody() == null ? "" : request.getBody().length + " bytes")
                        .append("\n-------------- ERROR ---------------\n")
                        .append("Class:  ").append(e.getClass().getName()).append("\n")
                        .append("Message:").append(e.getMessage());
                // The response section is added only when the error carries a networkResponse.
                // Errors with no server answer skip it.
                if (e.networkResponse != null) {
                    builder.append("\n------------- RESPONSE -------------\n")
                            .append("Status: ").append(e.networkResponse.statusCode).append("\n")
                            .append("Header: ").append(headerNames(e.networkResponse.headers)).append("\n")
                            .append("Body:   ")
                            .append(e.networkResponse.data == null ? "" :
                                    new String(e.networkResponse.data, "UTF-8"));
                }
                Log.w("RPCLogNetwork", builder.toString());
            } catch (UnsupportedEncodingException uee) {
                // Reached only if UTF-8 decoding is unsupported. The report is dropped, but the
                // original error is still rethrown below.
                Log.e("RPCLogNetwork", "Unable to log network error", uee);
            }
            // Rethrowing the same instance gives callers exactly the error the wrapped network
            // raised, as if the wrapper were absent.
            throw e;
        }
    }

    /**
     * Only header names are logged so that tokens and cookies stay out of the log.
     */
    private static Object headerNames(Map<String, String> headers) {
        // The key set prints as, for example, [Content-Type, Cookie]. A null map prints as "null".
        return headers == null ? null : headers.keySet();
    }
}
