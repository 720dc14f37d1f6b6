/*
 * Volley error that carries an SDK error code and message, and optionally the request, network
 * response and cause. getMessage returns the supplied message instead of Volley's, and toString
 * appends the code.
 */
package jp.co.valvilio.pointpartner.barcode.api.io;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Custom Volley exception to handle SDK errors
 */
public class RPCSDKException extends VolleyError {

    /**
     * Request that caused the exception
     */
    private final Request<?> mRequest;

    /**
     * Error code
     */
    private final String mErrorCode;

    /**
     * Error message
     */
    private final String mErrorMessage;

    public RPCSDKException(String rpcErrorCode, String errorMessage) {
        // Short form with no request, network response or cause.
        this(rpcErrorCode, errorMessage, null, null, null);
    }

    public RPCSDKException(String rpcErrorCode, String errorMessage, Request<?> request,
                    NetworkResponse networkResponse, Throwable cause) {
        // VolleyError keeps the network response, which may be null.
        super(networkResponse);
        mErrorCode = rpcErrorCode;
        mErrorMessage = errorMessage;
        mRequest = request;

        // initCause may be called only once, so it is skipped for a null cause, which leaves the
        // cause settable later.
        if (cause != null) {
            initCause(cause);
        }
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String getMessage() {
        return mErrorMessage;
    }

    public Request<?> getRequest() {
        return mRequest;
    }

    @Override
    public String toString() {
        // super.toString() includes getMessage(), so the output reads like "RPCSDKException:
        // message, Code: code", or just the class name plus the code when the message is null.
        return super.toString() + ", Code: " + mErrorCode;
    }

}
