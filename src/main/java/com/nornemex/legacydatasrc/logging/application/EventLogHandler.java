package com.nornemex.legacydatasrc.logging.application;

import com.nornemex.legacydatasrc.logging.ErrorHandler;
import com.nornemex.legacydatasrc.logging.RotatingOutputStream;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Wraps a RotatingOutputStream in a Handler.
 */
@Deprecated
public class EventLogHandler extends StreamHandler {
	private final RotatingOutputStream logRotator;

	/**
	 * Creates a new instance of EventLogHandler that cycles based on log file size.
	 * 
	 * @param fileName
	 *          the filename to log to
	 * @param numberOfFiles
	 *          the number of backup log files to store
	 * @param rotateLogOnStartUp
	 *          whether the log should be rotated on startup if it already exists
	 * @param maxSize
	 *          the size of the log file in bytes before it is rotated out and a new
	 *          one is started
	 * @throws SecurityException
	 * @throws IOException
	 */
	@Deprecated
	EventLogHandler(String fileName, int numberOfFiles, boolean rotateLogOnStartUp, long maxSize)
			throws SecurityException, IOException {
		logRotator = new RotatingOutputStream(new SystemErrorHandler(), fileName, numberOfFiles, rotateLogOnStartUp,
				maxSize);
		setOutputStream(logRotator);
	}

	/**
	 * Creates a new instance of EventLogHandler that cycles based on cycle times.
	 * 
	 * @param fileName
	 *          the filename to log to
	 * @param numberOfFiles
	 *          the number of backup log files to store
	 * @param rotateLogOnStartUp
	 *          whether the log should be rotated on startup if it already exists
	 * @param timeToFirstCycleMs
	 *          the time to wait before making the first cycle
	 * @param cyclePeriodMs
	 *          the period between subsequent cycles
	 * @throws SecurityException
	 * @throws IOException
	 */
	@Deprecated
	EventLogHandler(String fileName, int numberOfFiles, boolean rotateLogOnStartUp, long timeToFirstCycleMs,
			long cyclePeriodMs) throws SecurityException, IOException {
		logRotator = new RotatingOutputStream(new SystemErrorHandler(), fileName, numberOfFiles, rotateLogOnStartUp,
				timeToFirstCycleMs, cyclePeriodMs);
		setOutputStream(logRotator);
	}

	@Override
	@Deprecated
	public synchronized void publish(LogRecord logRecord) {
		super.publish(logRecord);
		flush();
	}

	@Override
	@Deprecated
	public void close() throws SecurityException {
		super.close();
	}

	@Deprecated
	public List<Timer> getAllTimers() {
		return logRotator.getAllTimers();
	}

	/** Report errors in rotating the log straight to System.err */
	@Deprecated
	private static class SystemErrorHandler implements ErrorHandler {

		@Override
		public void error(Level level, String message) {
			System.err.println(message);
		}
	}
}
