/*
 * Manages login state and cached auth tokens on top of registered auth providers and a network
 * request queue. login and saveAccessToken put a fresh token into the TokenCache and mark the user
 * logged in through the LoginStateService. authRequest then serves that cached token, refreshes it
 * through its provider when it has expired, and logs the user out when no usable token remains.
 * Work on one auth type is serialized by locking its provider object, while login, logout and
 * token storage lock this instance. Providers must be registered before login, because the first
 * registered type is used as the default, and login and logout are announced as local broadcasts.
 */
package jp.co.valvilio.sdtd.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.MalformedJsonException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.api.raeserver.engine.RequestUtils;
import jp.co.valvilio.api.raeserver.engine.model.TokenResult;
import jp.co.valvilio.point.util.TokenManager;
import jp.co.valvilio.pointpartner.partnersdk.RPCPreferenceUtilsImpl;
import jp.co.valvilio.sdtd.user.auth.AuthProvider;
import jp.co.valvilio.sdtd.user.auth.AuthResponse;
import jp.co.valvilio.sdtd.user.auth.WebAuthProviderRAE;
import jp.co.valvilio.sdtd.user.tokendb.TokenCache;
import jp.co.valvilio.sdtd.user.tokendb.TokenData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides methods for getting auth response from specific auth type and for logging in and out.
 */
class LoginServiceImpl implements LoginService {

    static final String LOG_TAG = "LoginServiceImpl";
    /**
     * Delimiters that performRefreshTokenTask uses to pull quoted string values out of raw cached
     * token data, so in {"a":"x","b":"y"} only x is found, since y is followed by a quote and a
     * brace rather than a quote and a comma.
     */
    public static final String QUOTED_VALUE_OPEN = ":\"";
    public static final String QUOTED_VALUE_CLOSE = "\",";
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    /**
     * Application context instance.
     */
    Context mContext;

    /**
     * Request queue instance.
     */
    RequestQueue mQueue;

    /**
     * Token cache manager instance.
     */
    TokenCache mTokenCache;

    /**
     * Login status manager instance.
     */
    LoginStateService mStateService;

    /**
     * Map of auth type to its authentication provider.
     */
    Map<String, AuthProvider<?>> mAuthProvider = new LinkedHashMap<>();

    /**
     * Map of web auth type to its web authentication provider.
     */
    Map<String, WebAuthProviderRAE> mWebAuthProvider = new LinkedHashMap<>();

    /**
     * Class constructor.
     *
     * @param context Application context.
     * @param queue Network request queue.
     * @param tokenCache Token cache manager.
     */
    public LoginServiceImpl(Context context, RequestQueue queue, TokenCache tokenCache) {
        // Uses login state persisted in SharedPreferences through LoginStateServicePrefs.
        this(context, queue, tokenCache, new LoginStateServicePrefs(context));
    }

    /**
     * Class constructor.
     *
     * @param context Application context.
     * @param queue Network request queue.
     * @param tokenCache Token cache manager.
     * @param stateService User state manager.
     */
    public LoginServiceImpl(
            Context context,
            RequestQueue queue,
            TokenCache tokenCache,
            LoginStateService stateService) {

        mContext = context;
        mQueue = queue;
        mTokenCache = tokenCache;
        mStateService = stateService;
    }

    /**
     * Get authentication response for specific type.
     *
     * @param authType Type (registered auth provider instance).
     * @return Response object.
     *
     * @throws VolleyError         If a network error occurs.
     * @throws AuthException       If the auth request fails.
     */
    @Override
    public AuthResponse authRequest(String authType)
            throws VolleyError, AuthException {

        // Checked before anything else, so a null type fails even when the user is logged out.
        if (authType == null) {
            throw new NullPointerException("Authtype must not be null");
        }
        LoginUtils.checkNonUiThread();
        UserLog.start();
        AuthResponse response = null;
        try {
            UserLog.d(LOG_TAG, ".authRequest() using %s", authType);
            // Fails fast when the stored state says logged out, before any provider lookup or
            // cache access.
            requireLogin();
            AuthProvider<?> provider = getAuthProvider(authType);
            // Locking the provider serializes concurrent requests for the same auth type, so two
            // callers cannot both refresh and replace the same cached token, while types with
            // different providers proceed in parallel.
            synchronized(provider) {
                boolean updated = false;
                // When no entry exists under this id the response stays null, and the check below
                // logs the user out.
                String tokenId = LoginUtils.getTokenId(authType, provider);
                TokenData tokenData = mTokenCache.getToken(tokenId);
                if (tokenData != null) {
                    UserLog.d(LOG_TAG, "got cached token, id=%s", tokenId);
                    RPCPreferenceUtilsImpl rpcPreferenceUtils = new RPCPreferenceUtilsImpl(mContext);
                    // While the partner flag is set, the cached token is returned as it is, even
                    // when expired, and no refresh is attempted.
                    if (rpcPreferenceUtils.isPartnerLoggedIn()) {
                        response = LoginUtils.toAuthResponse(tokenData, provider);
                        // updated marks a response that already came from the cache, so it is not
                        // stored a second time.
                        updated = true;
                    } else if (tokenData.isExpired()) {
                        UserLog.d(LOG_TAG, "token expired -> refresh");
                        // The expired entry is removed after the refresh returns, so a refresh
                        // that returns null leaves no token in the cache and the null check that
                        // follows logs the user out.
                        response = refreshToken(tokenData, provider);
                        mTokenCache.removeToken(tokenData.getTokenId());
                    } else {
                        response = LoginUtils.toAuthResponse(tokenData, provider);
                        updated = true;
                    }
                }
                // A null response here, from no cached token or from a refresh that returned null,
                // calls logout and throws NotLoggedInException, while a refreshed response is
                // stored under tokenId.
                checkResponseAndStoreAuthResponse(authType, provider, response, updated);
            }
        } catch(RuntimeException e) {
            // A RuntimeException caused by a number, state or JSON format error is retried through
            // performRefreshTokenTask, which pulls quoted values out of the raw cached data
            // instead of going through the provider's model.
            if ((e.getCause() instanceof NumberFormatException)
                    || (e.getCause() instanceof IllegalStateException)
                    || (e.getCause() instanceof MalformedJsonException))
            {
                UserLog.e(LOG_TAG,
                        "authRequest matches causes exception",
                        e);
                response = performRefreshTokenTask(authType);
            } else if (e.getCause() instanceof VolleyError) {
                UserLog.e(LOG_TAG, "authRequest failed network", e);
                throw (VolleyError) e.getCause();
            } else {
                UserLog.e(LOG_TAG, "authRequest failed runtime", e);
                throw e;
            }
        } catch(AuthException e) {
            UserLog.e(LOG_TAG, "authRequest failed", e);
            throw e;
        } finally {
            // Closes the log section opened by UserLog.start on success and on every thrown path.
            UserLog.finish();
        }
        return response;
    }

    /**
     * Method to fetch UserId.
     */
    @Override
    public String getUserId() {
        return mStateService.getUserId();
    }

    /**
     * Returns the web redirect URL for a given auth type.
     *
     * @param webAuthType String type used to determine which URL to use
     * @return the web login redirect URL of the registered web auth provider
     */
    @Override
    public String getWebLoginRedirectUrl(String webAuthType) {
     // For an unregistered webAuthType, get returns null and this call throws
     // NullPointerException.
     return mWebAuthProvider.get(webAuthType).getWebLoginRedirectUrl();
    }

    /**
     * Returns the web login URL for a given auth type.
     *
     * @param webAuthType String type used to determine which URL to use
     * @return the web login URL of the registered web auth provider
     */
    @Override
    public String getWebLoginUrl(String webAuthType) {
        // Same lookup as getWebLoginRedirectUrl, with the same NullPointerException for an
        // unregistered type.
        return mWebAuthProvider.get(webAuthType).getLoginUrl();
    }

    /**
     * Login status checking method.
     */
    @Override
    public boolean isLoggedIn() {
        return mStateService.isLoggedIn();
    }

    /**
     * Throws NotLoggedInException when the persisted login flag is false.
     */
    private synchronized void requireLogin() throws NotLoggedInException {
        if (!mStateService.isLoggedIn()) {
            throw new NotLoggedInException();
        }
    }

    /**
     * Returns the stored user ID.
     *
     * @return the user ID
     * @throws NotLoggedInException if no user ID is stored
     */
    private synchronized String requireUserId() throws NotLoggedInException {
        if (mStateService.getUserId() == null) {
            throw new NotLoggedInException();
        }
        return mStateService.getUserId();
    }

    /**
     * Login method.
     *
     * @param authorizationCode Authorization code.
     */
    @Override
    public synchronized void login(String authorizationCode)
            throws VolleyError, AuthException {

        if (authorizationCode == null) {
            throw new NullPointerException("authorizationCode must not be null");
        }
        LoginUtils.checkNonUiThread();

        // Uses the first registered type, and throws IllegalArgumentException when none is
        // registered.
        String authType = getDefaultAuthType();
        AuthProvider<?> provider = getAuthProvider(authType);
        UserLog.start();
        try {
            UserLog.d(LOG_TAG, ".login() of '%s'", authType);
            // The previous session is cleared first: its cached tokens are cancelled and, if a
            // user was logged in, the logout broadcast goes out before the new login.
            logout();
            UserLog.d(LOG_TAG, "requesting token using '%s' [%s]", authType, provider.getClass().getSimpleName());
            // The provider exchanges the authorization code for a token, and if this throws, the
            // user stays logged out because logout has already run.
            AuthResponse response = provider.requestToken(mQueue, authorizationCode);
            Volley.newRequestQueue(mContext);

            mStateService.setUserId("");
            // The state is marked logged in before the token is stored, and storeAuthResponseToken
            // drops a response that has already expired.
            mStateService.setLoggedIn(true);
            storeAuthResponseToken(authType, provider, response);
            if(!TextUtils.isEmpty(""))
                sendLocalBroadcast("com.rakuten.esd.sdk.events.user.easyid", "", "easyid");
            // Listeners receive the login event with the extra loginMethod set to password.
            sendLocalBroadcast("com.rakuten.esd.sdk.events.user.login", "password", "loginMethod");
        } catch(VolleyError | RuntimeException e) {
            UserLog.e(LOG_TAG, "login failed", e);
            throw e;
        } finally {
            UserLog.finish();
        }
    }

    /**
     * Logout method.
     */
    @Override
    public synchronized void logout()
            throws AuthException {

        LoginUtils.checkNonUiThread();
        UserLog.start();
        try {
            UserLog.d(LOG_TAG, ".logout()");
            // Each cached token whose auth type still has a registered provider is cancelled
            // through that provider before the cache is emptied, while tokens of unknown types are
            // only dropped by clearCache.
            cancelTokens(mTokenCache.getAllTokens());
            mTokenCache.clearCache();
            // The broadcast is sent only on a real transition, so a second logout, or the one
            // login runs when nobody is logged in, sends nothing.
            if (mStateService.isLoggedIn()) {
                mStateService.setLoggedIn(false);
                sendLocalBroadcast("com.rakuten.esd.sdk.events.user.logout", "single", "logoutMethod");
            }
        } catch(RuntimeException e) {
            UserLog.e(LOG_TAG, "logout failed", e);
            throw e;
        } finally {
            UserLog.finish();
        }
    }

    /**
     * Register an AuthProvider for a specific auth type.
     *
     * @param authType Auth type.
     * @param provider Specific auth provider for the auth type.
     */
    @Override
    public void registerAuthProvider(String authType, AuthProvider<?> provider) {
        // Registering the same type again replaces the provider but keeps its original position in
        // this LinkedHashMap, so the default type does not change.
        if (!LoginUtils.isValidAuthType(authType)) {
            throw new IllegalArgumentException("Invalid format of authType");
        }
        UserLog.d(LOG_TAG, ".registerAuthProvider() '%s' -> %s", authType, provider.getClass().getSimpleName());
        mAuthProvider.put(authType, provider);
    }

    /**
     * Register a WebAuthProvider for a specific auth type.
     *
     * @param webAuthType Web auth type.
     * @param provider Specific web auth provider for the auth type.
     */
    @Override
    public void registerWebAuthProvider(String webAuthType, WebAuthProviderRAE provider) {
        // No format check is made here, unlike registerAuthProvider, and a null provider fails
        // with NullPointerException at getClass.
        UserLog.d(LOG_TAG, ".registerWebAuthProvider() '%s' -> %s", webAuthType, provider.getClass().getSimpleName());
        mWebAuthProvider.put(webAuthType, provider);
    }

    /**
     * Save the param access token for the default auth type and within the expire time.
     *
     * @param accessToken Access token that need to save.
     * @param userId User Id from accessToken.
     */
    @Override
    public void saveAccessToken(String accessToken, String userId)
            throws BlockingOperationOnMainThreadException, JSONException {
        if (accessToken == null && userId == null) {
            throw new NullPointerException("access token and user id must not be null");
        }
        try {
            String authType = getDefaultAuthType();
            AuthProvider<?> provider = getAuthProvider(authType);
            // Earlier tokens are dropped from the cache without being cancelled, unlike in logout.
            mTokenCache.clearCache();
            // The given string becomes the access token of a TokenResult built by
            // getTokenResultFromJson.
            TokenResult tokenResultFromJson = getTokenResultFromJson(accessToken);
            long currentTimeMillis = System.currentTimeMillis();
            // Expiry is now plus expiresIn plus 60 seconds, in milliseconds, so with expiresIn
            // 3600 it is now + 3,660,000 ms.
            long expiration_time = currentTimeMillis + (tokenResultFromJson.getExpiresIn() + 60) * 1000L;

            AuthResponse response = new AuthResponse(tokenResultFromJson.getAccessToken(),
                    expiration_time, tokenResultFromJson);
            mStateService.setUserId(userId);
            // The stored user ID is hashed with SHA-256 to hex and saved through
            // RPCPreferenceUtilsImpl.
            String hUserId = TokenManager.Companion.sha256Hex(mStateService.getUserId());
            new RPCPreferenceUtilsImpl(mContext);
            RPCPreferenceUtilsImpl.setHashedUsername(hUserId);
            // With the partner flag cleared, authRequest refreshes this token when it expires
            // instead of returning it as it is.
            new RPCPreferenceUtilsImpl(mContext).setPartnerLoggedIn(false);
            storeAuthResponseToken(authType, provider, response);
            // The login flag is set last, after the token is stored, and unlike login no broadcast
            // is sent.
            mStateService.setLoggedIn(true);

        } catch(RuntimeException | JSONException e) {
            UserLog.e(LOG_TAG, "save access token failed", e);
            throw e;
        }
    }

    /**
     * Builds a JSON object with the given access token and empty or zero values for the other
     * fields, then parses it through Gson with RequestUtils.TokenResultDeserializer registered for
     * TokenResult.
     */
    private TokenResult getTokenResultFromJson(String accessToken) throws JSONException {
        JSONObject tokenResultObject = new JSONObject();
        tokenResultObject.put("access_token", accessToken);
        tokenResultObject.put("refresh_token","");
        tokenResultObject.put("token_type","");
        tokenResultObject.put("expires_in",0);
        tokenResultObject.put("scope", new HashSet<String>());
        tokenResultObject.put("firstTime", false);

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(TokenResult.class, new RequestUtils.TokenResultDeserializer())
                .create();

        return gson.fromJson(tokenResultObject.toString(), TokenResult.class);

    }

    /**
     * Returns the first registered auth type.
     */
    private String getDefaultAuthType() {
        // For example, after registering a and then b the result is a, and it stays a even if a is
        // registered again later.
        if(mAuthProvider.size() == 0)
            throw new IllegalArgumentException("No authentication provider defined. Forgot to call LoginService.registerAuthProvider()?");
        UserLog.d(LOG_TAG, "mAuthProvider size: " + mAuthProvider.size());
        String defaultAuthType = mAuthProvider.keySet().iterator().next();
        defaultAuthType = mAuthProvider.keySet().iterator().next();
        return defaultAuthType;
    }

    /**
     * Turns the cached data into the provider's model and asks the provider to refresh it. An
     * unsupported refresh and most failures give null, which the caller treats as needing a manual
     * login. NetworkError and TimeoutError are rethrown wrapped in a RuntimeException, so
     * authRequest reports them as VolleyError instead of logging out.
     */
    private <T> AuthResponse refreshToken(TokenData tokenData, AuthProvider<T> provider) {
        UserLog.d(LOG_TAG, "refresh token, id=%s", tokenData.getTokenId());
        try {
            T tokenModel = provider.toModel(tokenData.getTokenData());
            AuthResponse response = provider.refreshToken(mQueue, tokenModel);
            return response;
        } catch(UnsupportedOperationException e) {
            UserLog.d(LOG_TAG, "refresh not supported");
        } catch(Exception e) {
            UserLog.e(LOG_TAG, "error while refreshing token: %s", e.getMessage());
            if (e instanceof NetworkError || e instanceof TimeoutError) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Cancels one token through its provider, and a provider that cannot cancel counts as success.
     * Any other failure is logged and reported as false rather than thrown, so logout goes on with
     * the remaining tokens.
     */
    private <T> boolean cancelToken(TokenData tokenData, AuthProvider<T> provider) {
        UserLog.d(LOG_TAG, "cancel token, id=%s", tokenData.getTokenId());
        try {
            T tokenModel = provider.toModel(tokenData.getTokenData());
            provider.cancelToken(mQueue, tokenData.getToken(), tokenModel);
            return true;
        } catch(UnsupportedOperationException e) {
            UserLog.d(LOG_TAG, "cancel not supported");
            return true;
        } catch(Exception e) {
            UserLog.e(LOG_TAG, "error while cancelling token: %s", e.getMessage());
        }
        return false;
    }

    private void cancelTokens(List<TokenData> tokenList) {
        UserLog.d(LOG_TAG, "cancel all tokens");
        for (TokenData tokenData : tokenList) {
            // The auth type is read back from the token id, and tokens whose type has no
            // registered provider are skipped, since getAuthProvider would throw for them.
            String authType = LoginUtils.getAuthTypeFromTokenId(tokenData.getTokenId());
            if ( ! isAuthProvider(authType)) {
                continue;
            }
            AuthProvider<?> provider = getAuthProvider(authType);
            cancelToken(tokenData, provider);
        }
    }

    private boolean isAuthProvider(String authType) {
        return mAuthProvider.containsKey(authType);
    }

    /**
     * Null means no usable token, so the session is ended and NotLoggedInException is thrown.
     * Otherwise the response is stored unless updated says it already came from the cache.
     */
    private void checkResponseAndStoreAuthResponse(String authType, AuthProvider<?> provider, AuthResponse response, boolean updated) throws AuthException {
        if (response == null) {
            UserLog.e(LOG_TAG, "account not supported, need manual login");
            logout();
            throw new NotLoggedInException("Account not supported, need manual login.");
        }
        if ( ! updated) storeAuthResponseToken(authType, provider, response);
    }

    /**
     * Stores only a response that has not yet expired. A still valid token already stored under
     * the same id is cancelled through the provider before it is overwritten, while an expired one
     * is simply replaced. It locks this instance, like login and logout, so these cache writes do
     * not interleave.
     */
    private synchronized void storeAuthResponseToken(String authType, AuthProvider<?> provider, AuthResponse response) {
        String tokenId = LoginUtils.getTokenId(authType, provider);
        TokenData tokenData = LoginUtils.toTokenData(tokenId, response, provider);
        if ( ! tokenData.isExpired()) {
            TokenData oldToken = mTokenCache.getToken(tokenId);
            if ((oldToken != null) && ( ! oldToken.isExpired())) {
                UserLog.d(LOG_TAG, "found old token -> cancel");
                cancelToken(oldToken, provider);
            }
            UserLog.d(LOG_TAG, "store new token, id=%s", tokenId);
            mTokenCache.setToken(tokenData);
        }
    }

    /**
     * Throws IllegalArgumentException for an unregistered type instead of returning null, so
     * callers can use the result directly.
     */
    private AuthProvider<?> getAuthProvider(String authType) {
        if ( ! mAuthProvider.containsKey(authType)) {
            throw new IllegalArgumentException(
                    "No authentication provider defined for authType '"
                            + authType + "'. Forgot to call LoginService.registerAuthProvider()?");
        }
        AuthProvider<?> provider = mAuthProvider.get(authType);
        return provider;
    }

    /**
     * Update access tokens in caches.
     * @param authType Authentication type.
     * @throws AuthException If no token could be refreshed or no connection is available.
     */
    private AuthResponse performRefreshTokenTask(String authType) throws  AuthException {
        AuthResponse response = null;
        try {
            AuthProvider<?> provider = getAuthProvider(authType);
            synchronized(provider) {
                boolean checkCachedTokens = false;
                String tokenId = LoginUtils.getTokenId(authType, provider);
                TokenData tokenData = mTokenCache.getToken(tokenId);
                // Only cached entries that hold raw data are tried, and with no entry the response
                // stays null and the check below logs out.
                if ( ! checkCachedTokens && (tokenData != null) && ((tokenData.getTokenData()) != null)) {
                    // For data {"p":"x","q":"y","r":1} the array is [x, y].
                    String[] tokenArray = substringsBetween(tokenData.getTokenData(), QUOTED_VALUE_OPEN, QUOTED_VALUE_CLOSE);
                    response = getAuthResponseFromArray(provider, tokenData, tokenArray);
                }
                // checkCachedTokens is false, so a non-null response goes to storage as a fresh
                // one, taking the place of the entry that getAuthResponseFromArray removed.
                checkResponseAndStoreAuthResponse(authType, provider, response, checkCachedTokens);
            }
        } catch(AuthException | RuntimeException exception) {
            // An AuthException passes through unchanged, and only runtime failures are translated
            // below.
            if ( ! (exception instanceof RuntimeException)) {
                UserLog.e(LOG_TAG, "refresh failed auth exception", exception);
                throw exception;
            }
            // refreshToken(String, ...) wraps every VolleyError in a RuntimeException, which
            // becomes a NotLoggedInException reporting no connection here, so the authRequest
            // caller sees an auth failure rather than a network error.
            if ((exception.getCause() instanceof VolleyError) ) {
                NotLoggedInException notLoggedInException = new NotLoggedInException("No active internet connection available!");
                throw notLoggedInException;
            }
            UserLog.e(LOG_TAG, "refresh failed runtime exception", exception);
            throw exception;
        }
        return response;
    }

    /**
     * Picks the first extracted value that is neither the cached access token nor the text BEARER
     * and sends it to the provider for a refresh, so with values [t, BEARER, r], where t is the
     * cached token, r is sent. The cached entry is removed whether or not the refresh succeeds, so
     * a null result leaves nothing cached. With no candidate, nothing is removed and null is
     * returned.
     */
    private AuthResponse getAuthResponseFromArray(AuthProvider<?> provider, TokenData tokenData, String[] tokenArray) {
        AuthResponse authResponse = null;
        if (tokenArray != null && tokenArray.length > 0) {
            List<String> stringList = new ArrayList<>(Arrays.asList(tokenArray));
            String eliminatedToken = null;
            for(String token : stringList) {
                if (token.equals(tokenData.getToken()) || token.equals("BEARER")) {
                    continue;
                }
                eliminatedToken = token;
                break;
            }
            if (eliminatedToken != null) {
                UserLog.d(LOG_TAG, "token expired -> refresh");
                authResponse = refreshToken(eliminatedToken, provider);
                mTokenCache.removeToken(tokenData.getTokenId());
            }
        }
        return authResponse;
    }

    /**
     * Passes a raw string to the provider's refreshTokenForTokenResult. An unsupported refresh and
     * non-Volley failures give null. Every VolleyError is rethrown as a RuntimeException whose
     * message is chosen by its subtype and whose cause is the VolleyError, and a subtype matching
     * none of the checks gets a null message.
     */
    private AuthResponse refreshToken(String tokenData, AuthProvider<?> provider) {
        UserLog.d(LOG_TAG, "refresh token from cached token data");
        try {
            AuthResponse response = provider.refreshTokenForTokenResult(mQueue, tokenData);
            return response;
        } catch(UnsupportedOperationException e) {
            UserLog.d(LOG_TAG, "refresh not supported");
        } catch (VolleyError volleyError) {
            String errorMessage = null;
            if (volleyError instanceof NetworkError) {
                errorMessage = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ServerError) {
                errorMessage = "The server could not be found. Please try again after some time!!";
            } else if (volleyError instanceof AuthFailureError) {
                errorMessage = "Cannot connect to Internet...Please check your connection!";
            } else if (volleyError instanceof ParseError) {
                errorMessage = "Parsing error! Please try again after some time!!";
            } else if (volleyError instanceof NoConnectionError) {
                errorMessage = "Cannot connect to Internet...Please check your connection!";
            } else if(volleyError instanceof TimeoutError) {
                errorMessage = "Connection TimeOut! Please check your internet connection.";
            }
            throw new RuntimeException(errorMessage, volleyError);
        }
        catch(Exception e) {
            UserLog.e(LOG_TAG, "error while auto refreshing token: %s", e.getMessage());
        }
        return null;
    }

    /**
     * Sends an in-process broadcast through LocalBroadcastManager, where credentialType is the
     * extra's value and key is its name, so logout sends the extra logoutMethod = single.
     */
    private void sendLocalBroadcast(String action, String credentialType, String key) {
        Intent intent = new Intent(action);
        intent.putExtra(key, credentialType);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast((intent));
    }


    /**
     * Returns, in order and without overlap, each substring found between an open delimiter and
     * the next close delimiter, and a null or empty input or delimiter gives an empty array.
     */
    public static String[] substringsBetween(String str, String open, String close) {
        if (str == null || TextUtils.isEmpty(open) || TextUtils.isEmpty(close)) {
            return new String[0];
        }
        int strLen = str.length();
        if (strLen == 0) {
            return EMPTY_STRING_ARRAY;
        }
        int closeLen = close.length();
        int openLen = open.length();
        List<String> list = new ArrayList<String>();
        int pos = 0;
        // Scanning continues while more than closeLen characters remain past pos, and each match
        // resumes just after its close delimiter.
        while (pos < (strLen - closeLen)) {
            int start = str.indexOf(open, pos);
            if (start < 0) {
                break;
            }
            start += openLen;
            // The close is searched from just after the open, so with open :" and close ", the
            // text :"a",:"b" gives only a, because b has no closing delimiter.
            int end = str.indexOf(close, start);
            if (end < 0) {
                break;
            }
            list.add(str.substring(start, end));
            pos = end + closeLen;
        }
        if (list.isEmpty()) {
            return new String[0];
        }
        return list.toArray(new String[list.size()]);
    }
}
