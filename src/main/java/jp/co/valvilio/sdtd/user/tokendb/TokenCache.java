/*
 * Reads, stores, removes or clears tokens, each addressed by its id; TokenCacheUtils supplies one
 * implementation.
 */
package jp.co.valvilio.sdtd.user.tokendb;

import java.util.List;

/**
 * Store of the tokens of the logged-in user, one per token id.
 */
public interface TokenCache {
    void clearCache();

    List<TokenData> getAllTokens();

    TokenData getToken(String tokenId);

    void removeToken(String tokenId);

    void setToken(TokenData token);
}
