package jp.co.valvilio.api.raeserver.engine;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * An exception some kind of error happened while communicating with the RAE-Server Engine.
 * It will contain the errorCode received in the response.
 */
public class EngineException extends VolleyError {

    private final String mErrorCode;
    private final String mErrorMessage;
    private final Request<?> mRequest;

    /**
     * Client-side form with no request or response; getRequest() then returns null.
     */
    public EngineException(final String errorCode, final String message) {
        this(errorCode, message, null, null, null);
    }

    public EngineException(final String errorCode, final String message, final Request<?> request, final NetworkResponse networkResponse, Throwable cause) {
        // The response goes to VolleyError so networkResponse stays available to error listeners.
        super(networkResponse);
        mErrorCode = errorCode;
        mErrorMessage = message;
        mRequest = request;
        // Cause is set only when given, because initCause may be called only once.
        if (cause != null) {
            initCause(cause);
        }
    }

    /**
     * @return The RAE-Server errorCode
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * @return The RAE-Server error message.
     */
    @Override public String getMessage() {
        // Returns the server's error_description instead of a Throwable message, which is never
        // set here.
        return mErrorMessage;
    }

    /**
     * @return Depending if this exception was created on the client side, the request can be null.
     */
    public Request<?> getRequest() {
        return mRequest;
    }

    @Override public String toString() {
        return super.toString() + ", Code: " + mErrorCode;
    }
}
