package com.nornemex.permissioning;

/**
 * An exception thrown by the {@link Permissionable} hierarchy manipulation methods
 * which indicates the operation would result in the hierarchy becoming invalid.
 */
public class InvalidHierarchyException extends RuntimeException {
    /**
     * The constructor is package-private, limiting creation to this package.
     */
    InvalidHierarchyException(String message) {
        super(message);
    }
}
