/*
 * A checked exception thrown by BlackoutWindow.parse, so callers must handle a malformed window.
 */
package com.minevel.aiqua.sdk.notification;

/**
 * A payload's "blackout" object does not hold a valid start and end time.
 */
public class BlackoutSchemaException extends Exception {
    public BlackoutSchemaException(String message) {
        super(message);
    }
}
