/*
 * Volley error that carries a service error code and description. It can optionally be tied to the
 * request and network response it came from.
 */
package jp.co.valvilio.api.raeserver.idinformation;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public class IdInformationException extends VolleyError {
    private final String mErrorCode;
    private final String mErrorMessage;
    private final Request<?> mRequest;

    /**
     * Leaves request, response and cause null; the base request later rebuilds such errors with
     * them filled in.
     */
    public IdInformationException(String errorCode, String errorMessage) {
        this(errorCode, errorMessage, null, null, null);
    }

    public IdInformationException(String errorCode, String errorMessage, Request<?> request, NetworkResponse response, Throwable cause) {
        super(response);
        this.mErrorCode = errorCode;
        this.mErrorMessage = errorMessage;
        this.mRequest = request;
        if (cause != null) {
            initCause(cause);
        }
    }

    public String getErrorCode() {
        return this.mErrorCode;
    }

    @Override
    public String getMessage() {
        return this.mErrorMessage;
    }

    public Request<?> getRequest() {
        return this.mRequest;
    }

    @Override
    public String toString() {
        // Throwable.toString uses the overridden getMessage, so this reads as class name, colon,
        // description, then ", Code: " and the code.
        return super.toString() + ", Code: " + this.mErrorCode;
    }
}
