package com.org.network.exception;

/**
 * A request that failed: no connection, an error status or an unreadable body.
 */
public class KukiHttpException extends Exception {

    public KukiHttpException(String message) {
        super(message);
    }

    public KukiHttpException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }
}
