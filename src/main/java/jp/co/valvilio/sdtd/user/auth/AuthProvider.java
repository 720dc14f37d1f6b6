package jp.co.valvilio.sdtd.user.auth;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Base class enabling developers to plug-in their business logic and
 * <ul>
 *     <li>Request for token from a server.</li>
 *     <li>Translate token to-and-from a db-friendly string format.</li>
 * </ul>
 *
 * @param <T>   the model type of the token data, returned by {@link AuthResponse#getData()}.
 */
public abstract class AuthProvider<T> {
    /** Returns a string distinguishing tokens of the same auth-type. */
    public abstract String getTokenQualifier();

    /**
     * Requests for a new token from the server.
     *
     * @param requestQueue the request-queue to be used.
     * @param authCode     the authorization data sent to the server.
     *
     * @return An AuthResponse with the new token.
     *
     * @throws AuthFailureError if the request is rejected.
     *
     * @throws VolleyError if there is an error during the request.
     */
    public abstract AuthResponse requestToken(RequestQueue requestQueue, String authCode) throws AuthFailureError, VolleyError;

    /**
     * Refreshes from a plain refresh-token string; by default this is unsupported.
     */
    public AuthResponse refreshTokenForTokenResult(RequestQueue requestQueue, String refreshToken) throws AuthFailureError, VolleyError, UnsupportedOperationException {
        throw new UnsupportedOperationException(this.getClass() + ".refreshTokenForTokenResult() not supported");
    }

    /**
     * Refresh the token.
     *
     * <p>
     * This method should contact the server/gateway to send a token identifier
     * to obtain a new token.
     * </p>
     *
     * @param requestQueue the request-queue to be used
     * @param token the token to refresh. This token is obtained from calling {@link #toModel(String)}.
     *
     * @return An AuthResponse with the new token.
     *
     * @throws AuthFailureError if the refresh is rejected.
     *
     * @throws VolleyError if there is an error during the refresh.
     * @throws UnsupportedOperationException if refreshing is not supported (default).
     */
    public AuthResponse refreshToken(RequestQueue requestQueue, T token) throws AuthFailureError, VolleyError, UnsupportedOperationException {
        // Subclasses that support refresh override this; the default always throws.
        throw new UnsupportedOperationException(this.getClass() + ".refreshToken() not supported");
    }

    /**
     * Cancel the specified access-token.
     *
     * <p>
     *     This allows a token which was previously requested to be revoked so that
     *     it is not reused again.
     * </p>
     *
     * @param token     the access-token
     *
     * @throws VolleyError if there is an error during cancellation.
     * @throws UnsupportedOperationException if cancellation is not supported (default).
     */
    public void cancelToken(RequestQueue requestQueue, String token, T tokenData) throws VolleyError, UnsupportedOperationException {
        // The default always throws, so callers must expect cancellation to be unsupported.
        throw new UnsupportedOperationException(this.getClass() + ".cancelToken() not supported");
    }

    /**
     * Converts model to a string.
     */
    public abstract String fromModel(T tokenModel);

    /**
     * Converts string to model.
     */
    public abstract T toModel(String tokenJSONString);

    /** Rethrows the given exception as a {@link VolleyError}. */
    protected void processAndRethrow(Exception e) throws VolleyError {
        // The check order matters: a timeout becomes TimeoutError, then the VolleyError cause of
        // an ExecutionException is unwrapped, then any VolleyError is rethrown unchanged.
        if (e instanceof TimeoutException) {
            throw new TimeoutError();
        }
        if (e instanceof ExecutionException) {
            if (e.getCause() instanceof VolleyError) {
                throw (VolleyError)e.getCause();
            }
        }
        if (e instanceof VolleyError) {
            throw (VolleyError)e;
        }
        // Anything else is wrapped, keeping the original exception as the cause.
        throw new VolleyError(e.getMessage(), e);
    }
}
