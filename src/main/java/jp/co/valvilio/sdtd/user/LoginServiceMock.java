/*
 * Stands in for LoginService with an outcome set by the caller instead of network calls or stored
 * state. One canned result, either an AuthResponse or an AuthException, decides what authRequest
 * returns and whether login and logout throw. The login flag and user ID are plain fields set
 * directly or by login, logout and saveAccessToken. Web URLs are always null and provider
 * registration does nothing.
 */
package jp.co.valvilio.sdtd.user;

import com.android.volley.VolleyError;

import jp.co.valvilio.sdtd.user.auth.AuthProvider;
import jp.co.valvilio.sdtd.user.auth.AuthResponse;
import jp.co.valvilio.sdtd.user.auth.WebAuthProviderRAE;

public class LoginServiceMock implements LoginService {

    private String mUserId = null;
    private boolean mLoggedIn = false;
    private AuthResponse mAuthResponse = null;
    private AuthException mAuthException = null;

    public void setErrorResponse() {
        setErrorResponse(new AuthException("LoginServiceMock Error"));
    }

    public void setSuccessResponse(String accessToken) {
        // Wraps the token in an AuthResponse with expiry 0 and a plain Object as its data.
        setSuccessResponse(new AuthResponse(accessToken, 0, new Object()));
    }

    /**
     * Each setter clears the other value, so at most one of response and exception is set at a
     * time.
     */
    public void setErrorResponse(AuthException ex) {
        mAuthException = ex;
        mAuthResponse = null;
    }

    public void setSuccessResponse(AuthResponse auth) {
        mAuthResponse = auth;
        mAuthException = null;
    }

    public LoginServiceMock() {
        // Starts in the error state, so authRequest and login throw until a success response is
        // set.
        setErrorResponse();
    }

    @Override
    public AuthResponse authRequest(String authType)
            throws VolleyError, AuthException,
            BlockingOperationOnMainThreadException {

        // The configured exception instance is thrown as it is, the same one on every call.
        if (mAuthException != null) throw mAuthException;
        return mAuthResponse;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String value) {
        mUserId = value;
    }

    @Override
    public String getWebLoginRedirectUrl(String webAuthType) {
        return null;
    }

    @Override
    public String getWebLoginUrl(String webAuthType) {
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    @Override
    public void login(String authorizationCode)
            throws VolleyError, AuthException,
            BlockingOperationOnMainThreadException {

        if (mAuthException != null) throw mAuthException;
        mLoggedIn = true;
    }

    @Override
    public void logout()
            throws VolleyError, AuthException,
            BlockingOperationOnMainThreadException {

        // Logging out while logged out returns quietly even in the error state, and the exception
        // is thrown only when logged in.
        if ( ! mLoggedIn) return;
        if (mAuthException != null) throw mAuthException;
        mLoggedIn = false;
    }

    @Override
    public void registerAuthProvider(String authtype, AuthProvider<?> authProvider) {
    }

    @Override
    public void registerWebAuthProvider(String webAuthType, WebAuthProviderRAE webAuthProvider) {}

    @Override
    public void saveAccessToken(String accessToken, String userId)
            throws BlockingOperationOnMainThreadException {

        // The arguments are ignored and only the login flag changes.
        mLoggedIn = true;
    }

    public void setLoggedIn(boolean value) {
        mLoggedIn = value;
    }
}
