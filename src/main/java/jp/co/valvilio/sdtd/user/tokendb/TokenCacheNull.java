/*
 * Cache that keeps nothing: reads always return an empty list or null, and writes, removals and
 * clears are ignored.
 */
package jp.co.valvilio.sdtd.user.tokendb;

import java.util.Collections;
import java.util.List;

/**
 * Empty cache implementation that stores nothing.
 * This class is thread-safe.
 */
class TokenCacheNull implements TokenCache {
    @Override
    public void clearCache() { }

    @Override
    public List<TokenData> getAllTokens() {
        return Collections.emptyList();
    }

    @Override
    public TokenData getToken(String client) {
        return null;
    }

    @Override
    public void removeToken(String client) {
    }

    @Override
    public void setToken(TokenData token) {
    }
}
