package com.nornemex.legacydatasrc.logging;

import java.util.logging.Level;

/**
 * Receives the errors that a log writer such as {@link RotatingOutputStream} cannot throw to its
 * caller, e.g. a failure to rotate the log from its timer thread.
 */
@Deprecated
public interface ErrorHandler {
	/**
	 * Reports an error.
	 * 
	 * @param level
	 *          the severity of the error
	 * @param message
	 *          the description of the error
	 */
	@Deprecated
	void error(Level level, String message);
}
