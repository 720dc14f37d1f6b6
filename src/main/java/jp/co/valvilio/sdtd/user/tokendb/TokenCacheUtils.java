/*
 * Static factory that hides the cache class: callers get only the TokenCache interface, and the
 * private constructor blocks instances.
 */
package jp.co.valvilio.sdtd.user.tokendb;

import android.content.Context;

/**
 * Creates the token caches; the classes behind them are package-private.
 */
public final class TokenCacheUtils {

    /** The default cache keeps the tokens in an SQLite database. */
    public static TokenCache createDefaultCache(Context context) {
        return new TokenCacheDb(context);
    }

    private TokenCacheUtils() {}
}
