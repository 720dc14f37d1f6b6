/*
 * Checked exception carrying a message, and optionally the underlying cause, for a failed
 * authentication step.
 */
package jp.co.valvilio.sdtd.user;

/**
 * An authentication step of {@link LoginService} failed; the message says why.
 */
public class AuthException extends Exception {

    public AuthException(final String message) {
        super(message);
    }

    public AuthException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
