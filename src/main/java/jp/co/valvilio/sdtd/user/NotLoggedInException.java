/*
 * Subclass of AuthException, so catching AuthException also handles it; the no-argument form uses
 * a fixed message.
 */
package jp.co.valvilio.sdtd.user;

/**
 * No user is logged in, or the stored login can no longer be used; the user must log in again.
 */
public class NotLoggedInException extends AuthException {

    public NotLoggedInException() {
        super("Not logged in");
    }

    public NotLoggedInException(final String message) {
        super(message);
    }
}
