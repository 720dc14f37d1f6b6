package jp.co.valvilio.sdtd.user;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

import jp.co.valvilio.sdtd.user.auth.AuthProvider;
import jp.co.valvilio.sdtd.user.auth.WebAuthProviderRAE;

/**
 * Global singleton holder class which provides {@link LoginService} related functions
 *
 * <br><br>
 *
 * To initialize and make usage of {@link LoginManager}:
 *
 * <pre>{@code
 *  LoginManager.initialize(getApplicationContext()).apply();
 * }</pre>
 *
 * To retrieve {@link LoginService} instance use {@link LoginManager#getLoginService()}:
 * <pre>{@code
 *  LoginManager.INSTANCE.getLoginService().login("facebook")
 * }</pre>
 *
 *
 */
public abstract class LoginManager {

    /**
     * Volatile makes an instance assigned by apply() on one thread visible to threads that call
     * getLoginService() later.
     */
    private static final String LOG_TAG = LoginManager.class.getSimpleName();

    // Logic is broken if INSTANCE is attempted to be null
    public static volatile LoginManager INSTANCE = new LoginManagerNotInitalized();

    /**
     * Get current initialized {@link LoginService} instance.
     * This method is thread-safe
     *
     * @return {@link LoginService} instance
     * @throws IllegalStateException if not initialized
     */
    public abstract LoginService getLoginService();

    /**
     *  Alias to {@code getLoginService().isLoggedIn()}
     * @return true if user has logged in in past
     * @throws IllegalStateException if not initialized
     */
    public abstract boolean isLoggedIn();

    /**
     * Initialize {@link LoginManager} with {@code context}
     * @param context {@link Context} to use within {@link LoginService}
     * @return A {@link Configuration} instance to further configure {@link LoginService}
     */
    public static Configuration initialize(final Context context) {
        // Nothing is set globally here: INSTANCE changes only when apply() is called on the
        // returned Configuration.
        return new Configuration(context);
    }

    public static void setDebug(boolean debug) {
        UserLog.DEBUG = debug;
    }

    /**
     * A configuration class to configure {@link LoginManager}
     *
     */
    public static class Configuration {

        final Context mContext;
        RequestQueue mQueue = null;
        Map<String, AuthProvider<?>> mProviders = new HashMap<>();
        Map<String, WebAuthProviderRAE> mWebProviders = new HashMap<>();
        boolean mStaging = false;

        private Configuration(final Context context) {
            // Only the application context is kept, so an Activity passed in is not held for the
            // life of the global instance.
            mContext = context.getApplicationContext();
        }

        /**
         * Use {@code queue} as volley {@link RequestQueue}.
         * <p>
         * NOTE: Client must stop this {@code queue} if use of it is no longer in need.
         * @param queue
         * @return A {@link Configuration} instance
         */
        public Configuration requestQueue(final RequestQueue queue) {
            mQueue = queue;
            return this;
        }

        /**
         * A staging switch.
         *
         * @param staging if the prod/staging environment
         * @return A {@link Configuration} instance
         */
        public Configuration staging(final boolean staging) {
            mStaging = staging;
            return this;
        }

        /**
         * Add an {@link AuthProvider} for later use with {@link LoginService}
         * @param identifier identifier to bound with this {@code provider}
         * @param provider {@link AuthProvider} instance
         * @return {@link Configuration} instance
         */
        public Configuration addAuthProvider(final String identifier, final AuthProvider<?> provider) {
            // Adding a second provider under the same identifier replaces the earlier one in this
            // map.
            mProviders.put(identifier, provider);
            return this;
        }

        /**
         * Add an {@link WebAuthProviderRAE} for later use with {@link LoginService}
         * @param identifier identifier to bound with this {@code provider}
         * @param provider {@link WebAuthProviderRAE} instance
         * @return {@link Configuration} instance
         */
        public Configuration addWebAuthProvider(final String identifier, final WebAuthProviderRAE provider) {
            mWebProviders.put(identifier, provider);
            return this;
        }

        /**
         * Apply the configuration to {@link LoginManager} to initialize a global {@link LoginManager} instance
         * @return {@link LoginManager} instance
         * @throws IllegalStateException if {@link LoginService} instance is already created.
         */
        public synchronized LoginManager apply() {

            // Re-initialising after a LoginManagerImpl exists throws, so apply() succeeds at most
            // once per process for sequential callers.
            if(INSTANCE instanceof LoginManagerImpl)
                throw new IllegalStateException("LoginManager already initialized!");

            INSTANCE = new LoginManagerImpl(this);
            return INSTANCE;
        }
    }
}
