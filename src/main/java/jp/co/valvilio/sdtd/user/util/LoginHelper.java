package jp.co.valvilio.sdtd.user.util;

import android.os.AsyncTask;

import jp.co.valvilio.sdtd.user.LoginManager;
import jp.co.valvilio.sdtd.user.LoginService;
import jp.co.valvilio.sdtd.user.auth.AuthResponse;

/**
 * Utility class which can be used to cover more complex authentication scenarios.
 * You can provide two callback methods: {@link AuthCallback#onAuthSuccess(Object)} (invoked once the
 * authentication succeeds) and {@link AuthCallback#onAuthError(Exception)} (invoked once the
 * authentication fails)
 * The authentication request can be cancelled with {@link AsyncTask#cancel(boolean)}.
 *
 */
public final class LoginHelper {

    /**
     * Static utility; not instantiable.
     */
    private LoginHelper() {
    }

    /**
     * Run an authorization request, this can be used together with
     * {@link #login(String, AuthCallback)} for more complex scenarios.
     *
     * Result is provided through the given {@link AuthCallback}.
     *
     * @param authType authorization type
     * @param callback result will be passed
     * @return async task object, can be used to cancel the request
     */
    public static AsyncTask authRequest(final String authType,
                                        final AuthCallback<AuthResponse> callback) {

        if ((authType == null) || (callback == null)) {
            throw new NullPointerException();
        }

        final LoginService loginService = LoginManager.INSTANCE.getLoginService();

        // doInBackground runs off the main thread; onPostExecute delivers the result on the main
        // thread, so callbacks may touch UI.
        final AsyncTask<Void, Void, AuthResponse> authReq = new AsyncTask<Void, Void, AuthResponse>() {

            Exception mException;

            @Override
            protected AuthResponse doInBackground(final Void... params) {
                try {

                    return loginService.authRequest(authType);
                } catch (Exception cause) {
                    // Any exception is captured rather than thrown, so failures reach the callback
                    // instead of crashing the worker thread.
                    mException = cause;
                }

                return null;
            }

            @Override
            protected void onPostExecute(final AuthResponse result) {
                // Success is decided by the absence of an exception, not by a non-null result, so
                // a null AuthResponse is still reported as success.
                if (mException == null) {
                    callback.onAuthSuccess(result);
                } else {
                    callback.onAuthError(mException);
                }
            }

        };
        // Starts the task immediately; the returned task can be cancelled, and a cancelled task
        // skips onPostExecute, so neither callback fires.
        return authReq.execute();
    }

    /**
     * Run the actual authentication, parameter can be retrieved e.g. with
     * {@link #authRequest(String, AuthCallback)} method.
     *
     * Result is provided through the given {@link AuthCallback}.
     *
     * @param authorizationCode used for authentication
     * @param callback          result will be passed
     * @return async task object, can be used to cancel the request
     */
    public static AsyncTask<?, ?, ?> login(final String authorizationCode,
                                        final AuthCallback<Void> callback) {
        // Fails fast on the calling thread rather than inside the background task.
        if ((authorizationCode == null) || (callback == null)) {
            throw new NullPointerException();
        }

        final LoginService loginService = LoginManager.INSTANCE.getLoginService();

        final AsyncTask<Void, Void, Void> loginReq = new AsyncTask<Void, Void, Void>() {

            Exception mException;

            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    loginService.login(authorizationCode);
                } catch (Exception cause) {
                    mException = cause;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                if (mException == null) {
                    // Success carries no payload, hence null.
                    callback.onAuthSuccess(null);
                } else {
                    callback.onAuthError(mException);
                }
            }

        };
        return loginReq.execute();
    }


    /**
     * End the user session through {@link LoginService#logout()}.
     * The callback is optional and may be {@code null}.
     * <p/><b>IMPORTANT:</b>This method will be executed asynchronously.
     */
    public static AsyncTask logout(
            final AuthCallback<Void> callback
    ) {

        // The service is fetched on the calling thread when logout is called, not when the task
        // runs.
        final LoginService loginService = LoginManager.INSTANCE.getLoginService();

        return new AsyncTask<Void, Void, Void>() {

            Exception mException;

            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    loginService.logout();
                } catch (Exception cause) {
                    mException = cause;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                // Unlike the other methods, a null callback is allowed here; the logout still runs
                // and the result is simply dropped.
                if (callback == null) {
                    return;
                }
                if (mException == null) {
                    callback.onAuthSuccess(null);
                } else {
                    callback.onAuthError(mException);
                }
            }
        }.execute();
    }

    /**
     * Persist an access-token and user-id with {@link LoginService}.
     */
    public static AsyncTask<?, ?, ?> saveToken(final String token,
                                        final String userId,
                                        final AuthCallback<Void> callback) {

        // All three arguments are required; the callback is not optional here, unlike logout.
        if ((token == null) || (userId == null) || (callback==null)) {
            throw new NullPointerException();
        }
        final LoginService loginService = LoginManager.INSTANCE.getLoginService();

        final AsyncTask<Void, Void, Void> saveReq = new AsyncTask<Void, Void, Void>() {

            Exception mException;

            @Override
            protected Void doInBackground(final Void... params) {
                try {
                    // Token and user id are handed over as a pair; an exception from either leaves
                    // the callback with onAuthError.
                    loginService.saveAccessToken(token, userId);
                } catch (Exception cause) {
                    mException = cause;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                if (mException == null) {
                    callback.onAuthSuccess(null);
                } else {
                    callback.onAuthError(mException);
                }
            }
        };
        return saveReq.execute();
    }


    /**
     * Define auth callback method
     *
     * @param <T>
     */
    public interface AuthCallback<T> {

        /**
         * For AuthCallback<Void> this always receives null.
         */
        void onAuthSuccess(final T response);

        void onAuthError(final Exception cause);
    }
}
