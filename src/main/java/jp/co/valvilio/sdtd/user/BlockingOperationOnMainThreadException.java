/*
 * Unchecked exception with a fixed message; as a RuntimeException, callers need not declare or
 * catch it.
 */
package jp.co.valvilio.sdtd.user;

/**
 * A blocking {@link LoginService} call was made on the main thread (see
 * {@link LoginUtils#checkNonUiThread()}).
 */
public class BlockingOperationOnMainThreadException extends RuntimeException {

    public BlockingOperationOnMainThreadException() {
        super("Blocking operation called on the main thread");
    }
}
