/*
 * Gives every request type the same single method for receiving its token.
 */
package jp.co.valvilio.api.coremodule;

/**
 * A request that carries an access token; each request type decides how the token is sent.
 */
public interface TokenableRequest {
    void setToken(Object token);
}
