package jp.co.valvilio.sdtd.user;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.util.Locale;
import java.util.concurrent.ExecutionException;

import jp.co.valvilio.sdtd.user.auth.AuthProvider;
import jp.co.valvilio.sdtd.user.auth.AuthResponse;
import jp.co.valvilio.sdtd.user.tokendb.TokenCache;
import jp.co.valvilio.sdtd.user.tokendb.TokenData;

/**
 * Various utilities used internally by {@link LoginService} implementation.
 */
public class LoginUtils {

    /**
     * Parse the given tokenId and return the auth-type.
     *
     * @param tokenId a tokenId.
     *
     * @return the authType.
     * @throws NullPointerException     if {@code tokenId} is null.
     */
    static String getAuthTypeFromTokenId(String tokenId) {
        // Everything before the first '/' is the auth-type, so "jid/x/y" gives "jid"; a tokenId
        // with no slash is returned whole.
        return tokenId.split("/")[0];
    }

    /**
     * An utility method to generate a token-id from the given authType and tokenQualifier.
     *
     * <p>
     * A token qualifier is a string which can be used to distinguishing
     * the same authType seen by difference tokens. For example, a Japan-Id token
     * may be different by its Japan-Id type and scopes requested. One may use the
     * string generated from these values as a token qualifier.
     * </p>
     *
     * @param authType  an auth-type.
     * @param provider  the provider for an authType.
     *
     * @return a token-id.
     */
    static String getTokenId(String authType, AuthProvider<?> provider) {
        // The auth-type comes first so that getAuthTypeFromTokenId can split it back off; this
        // only holds while isValidAuthType keeps '/' out of the auth-type.
        return String.format(Locale.ENGLISH, "%s/%s", authType, provider.getTokenQualifier());
    }

    /**
     * Validate authType.
     *
     * <p>
     * An auth-type is a string which should not contain slash.
     * </p>
     *
     * @param authType an authType.
     *
     * @return true if authType is valid, false otherwise.
     */
    static boolean isValidAuthType(String authType) {
        // Need length > 0 and must not contain '/' forward-slash
        return authType.length() > 0 && authType.indexOf('/') == -1;
    }

    /**
     * Transform the given parameters to create a {@link TokenData}.
     *
     * @param tokenId  token-id for the token.
     * @param response the response from the server.
     * @param provider the provider implementing auth-type.
     *
     * @return a TokenData object.
     */
    static <T> TokenData toTokenData(String tokenId, AuthResponse response, AuthProvider<T> provider) {
        // Unchecked cast: the response data must be of the provider's model type T, or fromModel
        // fails at run time.
        return new TokenData(tokenId, response.getToken(), provider.fromModel((T) response.getData()), response.getValidUntil());
    }

    /**
     * Creates an {@link AuthResponse} from the given token data.
     *
     * @param tokenData the token data.
     * @param provider  the auth provider for the given TokenData.
     *
     * @return an auth-response.
     */
    static AuthResponse toAuthResponse(TokenData tokenData, AuthProvider<?> provider) {
        // The stored string is turned back into the provider's model through toModel, the reverse
        // of toTokenData.
        return new AuthResponse(tokenData.getToken(), tokenData.getValidUntil(), provider.toModel(tokenData.getTokenData()));
    }

    /**
     * Check to see if you are in the UI thread during synchronous operations.
     *
     * @throws BlockingOperationOnMainThreadException if current thread is an UI thread
     *                                                and the check is not disabled.
     */
    public static void checkNonUiThread() {
        // The UI thread check runs first, and the flag only turns off the throw.
        if (isUiThread() && !DISABLE_UITHREAD_CHECK) {
            throw new BlockingOperationOnMainThreadException();
        }
    }

    /** Returns true if current thread is an UI thread, false otherwise. */
    static boolean isUiThread() {
        // The thread is compared by identity with the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * The queue has no response cache, so every request goes to the network; it is started here
     * and the caller owns stopping it. The context is not used.
     */
    public static RequestQueue createRequestQueue(Context context) {
        RequestQueue requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        requestQueue.start();
        return requestQueue;
    }

    public static LoginService createDefaultLoginService(Context context, RequestQueue requestQueue, TokenCache tokenCache) {
        return new LoginServiceImpl(context, requestQueue, tokenCache);
    }

    static String toLogMessage(Exception e) {
        // Futures wrap the real failure, so the cause is logged instead; a cause that is an Error
        // rather than an Exception is left wrapped.
        if (e instanceof ExecutionException && e.getCause() instanceof Exception) {
            e = (Exception)e.getCause();
        }
        return e.toString();
    }

    /**
     * Static helpers only; the class is never instantiated.
     */
    private LoginUtils() {}

    /**
     * Default is false.
     *
     * You can disable check in the UI thread during synchronous operations of the SDK.
     */
    public static boolean DISABLE_UITHREAD_CHECK = false;
}
