package com.minevel.aiqua.sdk.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Immutable result of an HttpRequest; on error the body holds a short failure name instead of
 * server text.
 */
public class HttpResponse {

    final HttpRequest request;
    /**
     * -1 when the request failed before any status was received.
     */
    final int statusCode;
    final String responseBody;
    /**
     * Null for every error response; otherwise a private copy of the connection headers.
     */
    final Map headers;
    final boolean error;

    static HttpResponse create(HttpRequest request, String responseBody, int statusCode, Map headers, boolean error) {
        return new HttpResponse(request, responseBody, statusCode, headers, error);
    }

    /**
     * Whether the request failed; the response body then holds the error description.
     */
    public boolean isError() {
        return error;
    }

    private HttpResponse(HttpRequest request, String responseBody, int statusCode, Map headers, boolean error) {
        this.request = request;
        this.statusCode = statusCode;
        this.responseBody = responseBody;
        if (headers != null) {
            // Copied so later changes to the caller's map do not leak in.
            this.headers = new HashMap(headers);
        }
        else {
            this.headers = null;
        }
        this.error = error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Get response headers read from HTTP response.
     * @return A copied map of headers, or null if headers were not available from HTTP response.
     */
    public Map getHeaders() {
        if (headers == null) {
            return null;
        }
        // Another copy, so callers cannot modify this response's headers.
        return new HashMap(headers);
    }

    public String getResponseBody() {
        return responseBody;
    }
}
