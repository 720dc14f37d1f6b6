/*
 * Builds the live login manager from a Configuration: it uses the supplied request queue or
 * creates one, creates a default token cache and login service, then registers every configured
 * provider on that service. Both overridden getters return or delegate to the single service built
 * at construction.
 */
package jp.co.valvilio.sdtd.user;

import com.android.volley.RequestQueue;

import java.util.Map;

import jp.co.valvilio.sdtd.user.auth.AuthProvider;
import jp.co.valvilio.sdtd.user.auth.WebAuthProviderRAE;
import jp.co.valvilio.sdtd.user.tokendb.TokenCache;
import jp.co.valvilio.sdtd.user.tokendb.TokenCacheUtils;

class LoginManagerImpl extends LoginManager {

    private final LoginService mLoginService;

    LoginManagerImpl(final Configuration builder) {

        // Create client if request queue is absent
        final RequestQueue reqQueue = builder.mQueue != null
                ? builder.mQueue
                : LoginUtils.createRequestQueue(builder.mContext);

        final TokenCache cache = TokenCacheUtils.createDefaultCache(builder.mContext);

        mLoginService = LoginUtils.createDefaultLoginService(builder.mContext, reqQueue, cache);

        // The provider maps are HashMaps, so registration follows no set order, and a repeated
        // identifier was already overwritten by the later addAuthProvider or addWebAuthProvider
        // call.
        for(Map.Entry<String, AuthProvider<?>> entry : builder.mProviders.entrySet())
            mLoginService.registerAuthProvider(entry.getKey(), entry.getValue());

        for(Map.Entry<String, WebAuthProviderRAE> entry : builder.mWebProviders.entrySet())
            mLoginService.registerWebAuthProvider(entry.getKey(), entry.getValue());
    }

    @Override
    public LoginService getLoginService() {
        return mLoginService;
    }

    @Override
    public boolean isLoggedIn() {
        return getLoginService().isLoggedIn();
    }

}
