package com.nornemex.permissioning;

/**
 * An exception thrown by the {@link Permissionable} hierarchy manipulation
 * methods which indicates that a member being added already exists in the
 * group.
 */
public class DuplicateNodeException extends RuntimeException {
    /**
     * Only code within this package can construct this exception.
     */
    DuplicateNodeException(String message) {
        super(message);
    }
    
}
