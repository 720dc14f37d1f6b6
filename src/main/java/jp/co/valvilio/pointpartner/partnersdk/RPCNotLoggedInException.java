/*
 * A checked exception, so callers of the login-gated manager calls must handle the logged-out case
 * at compile time.
 */
package jp.co.valvilio.pointpartner.partnersdk;

/**
 * Thrown by the {@link RPCManager} calls that need a logged-in point card user when there is none.
 */
public class RPCNotLoggedInException extends Exception {

    public RPCNotLoggedInException() {
        super("Not logged in to the point card SDK");
    }
}
