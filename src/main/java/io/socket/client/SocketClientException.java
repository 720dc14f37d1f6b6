package io.socket.client;

/*
 * Client exception to be thrown upon any failures in the socket
 */
public class SocketClientException extends Exception  {

    /**
     * Create a new <code>SocketClientException</code>
     * @param message Exception message
     */
    public SocketClientException(java.lang.String message) {
        super(message);
    }

    /**
     * Create a new <code>SocketClientException</code>
     *
     * @param message Exception message
     * @param throwable The base <code>Throwable</code>
     */
    public SocketClientException(java.lang.String message, java.lang.Throwable throwable) {
        // Keeps the underlying failure as the cause, so its stack trace is reported along with
        // this exception's message.
        super(message, throwable);
    }
}
