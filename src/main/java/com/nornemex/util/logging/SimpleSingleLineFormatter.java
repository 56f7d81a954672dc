/*
 * Formats each LogRecord as one line of date, logger name, thread ID and level, followed by the
 * message. When a throwable is attached, its toString, its stack frames and each cause in turn are
 * appended.
 */
package com.nornemex.util.logging;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Format the LogRecord as follows in one line:
 * 
 * Date time [LoggerName] [Thread ID] [Level] messageToBeLogged
 * 
 * followed by the stack trace and causes of any attached throwable.
 */
public class SimpleSingleLineFormatter extends Formatter {
	
	@Override
	public String format(final LogRecord record) {
		Throwable thrown = record.getThrown();
		if (thrown != null) {
			return formatExceptionInternal(record).toString();
		} 
		return formatMessageInternal(record).toString();
	}
	
	private StringBuilder formatMessageInternal(final LogRecord record) {
		StringBuilder sb =  new StringBuilder();
		// Date.toString gives the default Date text in the local time zone.
		sb.append(new Date(record.getMillis()).toString());
		sb.append(' ').append('[').append(record.getLoggerName()).append(']');
		sb.append(' ').append('[').append(record.getThreadID()).append(']');
		sb.append(' ').append('[').append(record.getLevel()).append(']');
        // formatMessage from Formatter applies localization and parameter substitution to the
        // message.
        sb.append(' ').append(formatMessage(record));
        sb.append('\n');
        return sb;
	}
	
	private StringBuilder formatExceptionInternal(final LogRecord record) {
		Throwable thrown = record.getThrown();
		StringBuilder sb =  formatMessageInternal(record);
		formatStackTraceAndCause(thrown, sb);
		return sb;
	}
	
	/**
	 * Recurses through getCause, printing every frame of each cause after a "Caused by: " line
	 * until a cause is null.
	 */
	private void formatStackTraceAndCause(final Throwable thrown, final StringBuilder sb) {
		sb.append(thrown).append('\n');
		for (StackTraceElement element : thrown.getStackTrace()) {
			sb.append("\tat ").append(element.toString()).append('\n');
		}
		Throwable cause = thrown.getCause();
		if (cause != null) {
			sb.append("Caused by: ");
			formatStackTraceAndCause(cause, sb);
		}
	}
}
