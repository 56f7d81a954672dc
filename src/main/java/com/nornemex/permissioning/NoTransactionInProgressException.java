package com.nornemex.permissioning;

/**
 * Signals that a method has been called without a current transaction being in progress
 */
public class NoTransactionInProgressException extends RuntimeException {
    /**
     * Package-private: callers outside this package cannot create it directly.
     */
    NoTransactionInProgressException(String message) {
        super(message);
    }
}
