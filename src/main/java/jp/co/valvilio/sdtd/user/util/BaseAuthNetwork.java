package jp.co.valvilio.sdtd.user.util;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import jp.co.valvilio.sdtd.user.AuthException;

/**
 * General Authorization Network for (Volley-)Requests
 *
 */
public abstract class BaseAuthNetwork implements Network {

    static final String TAG = "BaseAuthNetwork";

    /**
     * Base Network implementation
     */
    final Network mNetwork;

    /**
     * Initialise with base Network
     *
     * @param network
     *            base network
     */
    public BaseAuthNetwork(final Network network) {
        // All real I/O is delegated to this network after authorization has modified the request.
        mNetwork = network;
    }

    /**
     * Add authorization to request, this will modify the given request object.
     *
     * @param request
     *            request to be authorized
     * @return request was authorized
     */

    protected abstract boolean authorizeRequest(final Request<?> request)
            throws VolleyError, AuthException;

    /**
     * Check if given error is an authorization error
     *
     * @param request request, which cause the error
     * @param error   error to check
     * @return error is an authorization error
     */
    protected boolean isAuthorizationError(final Request<?> request, final VolleyError error) {

        // Errors without a response (timeouts, connection failures) are never treated as
        // authorization errors.
        if (error.networkResponse == null) {
            return false;
        }
        final int statusCode = error.networkResponse.statusCode;
        // Both 401 and 403 count; any other status, including 400, does not.
        return (statusCode == 401) || (statusCode == 403);
    }

    /**
     * Log authorization error
     *
     * @param request request
     * @param error   error
     */
    protected void logAuthorizationError(final Request request, final VolleyError error) {

        try {
            // header values may carry credentials, only their names are logged
            final Map<?, ?> requestHeaders = request.getHeaders();
            // Header values are left out; the error's response headers and body are logged as
            // received.
            StringBuilder log = new StringBuilder(
                    "Request fails with Auth-Error\n")
                    .append("--- REQUEST ---\n").append("Class:  ")
                    .append(request.getClass().getName()).append("\n")
                    .append("Url:    ").append(request.getUrl()).append("\n")
                    .append("Header: ").append(requestHeaders == null ? null : requestHeaders.keySet()).append("\n")
                    .append("--- ERROR ---\n").append("Class:  ")
                    .append(error.getClass().getName()).append("\n")
                    .append("Message:").append(error.getMessage());

            if (error.networkResponse != null) {
                log.append("\n")
                        .append("--- RESPONSE ---\n").append("Status: ")
                        .append(error.networkResponse.statusCode).append("\n")
                        .append("Header: ").append(error.networkResponse.headers)
                        .append("\n").append("Body:   ")
                        .append((error.networkResponse.data == null) ? ""
                                : new String(error.networkResponse.data, "UTF-8"));
            }
            Log.e(TAG, log.toString());

        } catch (UnsupportedEncodingException cause) {
            // ignore
        } catch (AuthFailureError cause) {
            // ignore
        }
    }

    @Override
    public final NetworkResponse performRequest(final Request<?> request)
            throws VolleyError {

        // Stays false when authorization is skipped or declines, so a 401/403 on an unauthorized
        // request is passed on without the diagnostic log.
        boolean authorized = false;
        // Requests tagged with this exact string bypass authorizeRequest entirely and go to the
        // base network unchanged.
        if (!"user__ignoreAuthRequest".equals(request.getTag())) {
            try {
                authorized = authorizeRequest(request);
            } catch (AuthException cause) {
                // Wraps the library's AuthException as a Volley AuthFailureError so callers only
                // ever see VolleyError from performRequest.
                throw new AuthFailureError(cause.getMessage(), cause);
            }
        }
        try {
            return mNetwork.performRequest(request);
        } catch (VolleyError cause) {
            // Logging happens only for requests this class actually authorized; the original error
            // is always rethrown, so logging never swallows a failure.
            if (authorized && isAuthorizationError(request, cause)) {
                logAuthorizationError(request, cause);
            }
            throw cause;
        }
    }
}
