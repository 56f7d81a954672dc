/*
 * Checked exception for replay failures; it keeps its own message text and shows it, prefixed with
 * the class name, through toString.
 */
package com.nornemex.legacydatasrc.replay;

@Deprecated
public class ReplayException extends Exception {
    private static final long serialVersionUID = -775309603941694375L;
    private final String message;

    @Deprecated
    public ReplayException(String msg) {
        message = msg;
    }

    @Override
    @Deprecated
    public String toString() {
        return "ReplayException: " + message;
    }
}
