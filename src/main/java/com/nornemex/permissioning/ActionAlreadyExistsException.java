/*
 * Unchecked exception carrying only a message, built by package-private code.
 */
package com.nornemex.permissioning;

public class ActionAlreadyExistsException extends RuntimeException {
    ActionAlreadyExistsException(String message) {
        super(message);
    }
}
