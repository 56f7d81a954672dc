/*
 * Unchecked exception thrown when a transaction is open but should not be.
 */
package com.nornemex.permissioning;

public class TransactionInProgressException extends RuntimeException{

    TransactionInProgressException(String message) {
        super(message);
    }

 
}
