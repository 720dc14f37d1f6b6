/*
 * Four outcomes of a push delivery check, each with the lowercase string that getValue returns.
 */
package com.minevel.aiqua.sdk.notification;

/**
 * Outcome of a delivery check on a push payload (blackout window, expiration). The value is what
 * the received event reports for the check.
 */
public enum BlockState {
    ALLOW("allow"),
    BLOCK("block"),
    INVALID("invalid"),
    UNSPECIFIED("unspecified");

    /**
     * Each constant's name in lowercase: BLOCK gives "block".
     */
    private final String value;

    BlockState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
