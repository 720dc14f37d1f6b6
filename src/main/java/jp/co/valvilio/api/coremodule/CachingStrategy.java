package jp.co.valvilio.api.coremodule;

/**
 * Enum that represents the ways we can cache a response.
 */
public enum CachingStrategy {

    /**
     * Doesn't cache the response.
     */
    NEVER,

    /**
     * Automatically determines the cache settings based on the server meta-data.
     */
    SERVER,

    /**
     * Manually sets the cache settings for the response.
     */
    MANUAL

}
