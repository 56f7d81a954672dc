/*
 * Wraps a FileHandler and starts a fresh log file once a set number of hours has passed since the
 * last rotation. On rotation the highest numbered file is deleted, each remaining file moves up
 * one index, and a new FileHandler opens on the base name. The check runs before each publish and
 * from a daemon Timer firing at the same period; both paths lock this instance, and lastRotateTime
 * is the state they share. Level, formatter, filter, encoding and error manager live on the inner
 * handler and are copied across each rotation.
 */
package com.nornemex.util.logging;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 *
 * A config file could look something like this:
 * 
 * 		handlers=com.nornemex.util.logging.ConfigurableRotateLogHandler
 * 		com.nornemex.util.logging.ConfigurableRotateLogHandler.pattern=logs/transport-%u-%g.log
 * 		#rotate.logging.hours=xxx hours between log rotation
 * 		rotate.logging.hours=1
 * 		com.nornemex.util.logging.ConfigurableRotateLogHandler.count=50
 * 		com.nornemex.util.logging.ConfigurableRotateLogHandler.append=true
 * 		com.nornemex.util.logging.ConfigurableRotateLogHandler.formatter=com.nornemex.util.logging.SimpleSingleLineFormatter
 *	 	com.nornemex.util.logging.ConfigurableRotateLogHandler.level=WARNING
 */

public class ConfigurableRotateLogHandler extends Handler {

	/**
	 * Used when no period is given or when the given period is zero or negative.
	 */
	public final static int DEFAULT_NUMBER_OF_HOURS        = 24 * 2; // 48 hours
	public final static int DEFAULT_NUMBER_OF_LOG_FILES = 10;
	public final static boolean DEFAULT_APPEND_SETTING = true;
	public final static boolean DEFAULT_ROTATE_LOGS_ON_APPLICATION_STARTUP = false;
	/**
	 * Property key read by the Properties constructor; its value is taken as hours.
	 */
	public final static String NUMBER_DAYS_TO_ROTATE_PROPS_IDENTIFIER = "rotate.logging.hours";
	public final static String DEFAULT_LOG_FILE_NAME = "default.log";
	
	/**
	 * Counts the base file plus its numbered copies, so 3 keeps logFile, logFile.1 and logFile.2.
	 */
	private final int numberOfLogsToKeep;
	/**
	 * Start of the current rotation period, written only under this instance's lock.
	 */
	private long lastRotateTime;
	private long numberOfMillisecondsBeforeChangeLogFile;
	private String logFile;
	private boolean append;
	private FileHandler handler;
	/**
	 * Daemon timer, so it does not keep the JVM alive after other threads end.
	 */
	private Timer timer = new Timer("ConfigurableRotateLogHandler timer", true);
	
	public ConfigurableRotateLogHandler(String filePattern) throws SecurityException, IOException {
		this(filePattern, DEFAULT_NUMBER_OF_HOURS,  DEFAULT_NUMBER_OF_LOG_FILES);
	}
	
	public ConfigurableRotateLogHandler(final String filePattern, final Properties props) throws SecurityException, IOException {
		// A missing property falls back to "48"; a non-numeric value makes parseInt throw
		// NumberFormatException out of the constructor.
		this(filePattern, Integer.parseInt(props.getProperty(NUMBER_DAYS_TO_ROTATE_PROPS_IDENTIFIER, "" + DEFAULT_NUMBER_OF_HOURS)), DEFAULT_NUMBER_OF_LOG_FILES);
	}
	
	public ConfigurableRotateLogHandler(final String filePattern, final int hoursToRotate) throws SecurityException, IOException {
		this(filePattern, hoursToRotate, DEFAULT_NUMBER_OF_LOG_FILES);
	}
	
	/**
	 * filePattern can be set to %t	The system temporary directory or %h	The value of the user.home system property 
	 * @param filePattern
	 * @throws SecurityException
	 * @throws IOException
	 */
	public ConfigurableRotateLogHandler(final String filePattern, final int hoursToRotate, final int numberOfFiles) throws SecurityException, IOException {
		this(filePattern, hoursToRotate, numberOfFiles, DEFAULT_APPEND_SETTING, DEFAULT_ROTATE_LOGS_ON_APPLICATION_STARTUP);
	}

	public ConfigurableRotateLogHandler(String filePattern, boolean rotateLogOnStartUp) throws SecurityException, IOException {
		this(filePattern,DEFAULT_NUMBER_OF_HOURS,DEFAULT_NUMBER_OF_LOG_FILES,DEFAULT_APPEND_SETTING,rotateLogOnStartUp);
	}

	public ConfigurableRotateLogHandler(final String filePattern, final int hoursToRotate, final int numberOfFiles, final boolean appendToFile, final boolean rotateLogOnStartUp) throws SecurityException, IOException {
		this.append = appendToFile;
		this.numberOfLogsToKeep = numberOfFiles;
		// The first rotation is due one full period after construction.
		this.lastRotateTime     = System.currentTimeMillis();
		setNumberOfHoursBeforeChangeLogFile(hoursToRotate);
		setLogFileName(filePattern);
		// Rotating before the FileHandler opens moves the previous run's base file to index 1, so
		// this run starts a new file even when appending.
		if (rotateLogOnStartUp) {
			deleteLastPossibleLogFileIfItExists();
			rotatingCurrentLogFilesToNextRotationIndex();
		}
		this.handler = new FileHandler(logFile, append);
		createTimerTaskToRotateLogRegardlessOfLogging();
	}

	private void createTimerTaskToRotateLogRegardlessOfLogging() {
		// The first run comes after one period, not at once, and runs repeat at that period.
		this.timer.scheduleAtFixedRate(new LogRotateTimerTask(), numberOfMillisecondsBeforeChangeLogFile, numberOfMillisecondsBeforeChangeLogFile);
	}

	/**
	 * Non-static, so run calls the outer instance's synchronized method and shares the lock with
	 * publish.
	 */
	class LogRotateTimerTask extends TimerTask {
		@Override
		public void run() {
			rotateLogFilesIfTimeToRotateIsReached();
		}

	}

	private void setNumberOfHoursBeforeChangeLogFile(int hoursToRotate) {
		if (hoursToRotate <= 0) {
			System.out.println("Configurable Logger: changing specified rotate period from " + hoursToRotate + " to the default of " + DEFAULT_NUMBER_OF_HOURS + " hours.");
			hoursToRotate = DEFAULT_NUMBER_OF_HOURS;
		}
		// The 60L makes the product long, so 1000 hours (3,600,000,000 ms) does not overflow int.
		this.numberOfMillisecondsBeforeChangeLogFile  = hoursToRotate * 60L * 60 * 1000;
	}

	private void setLogFileName(final String filePattern) {
		if ((filePattern == null) || (filePattern.equals(""))) {
			this.logFile = DEFAULT_LOG_FILE_NAME;
			System.out.println("Configurable Logger: changing specified log file from " + filePattern + " to the default of " + DEFAULT_LOG_FILE_NAME + ".");
		} else {
			this.logFile = filePattern;
		}
	}

	@Override
	public synchronized void publish(LogRecord record) {
		// Rotation happens first so that a record arriving after the deadline goes into the new
		// file.
		rotateLogFilesIfTimeToRotateIsReached();
		record = getValidRecordIfPassedInRecordIsNull(record);
		handler.publish(record);
	}
	
	private synchronized void rotateLogFilesIfTimeToRotateIsReached() {
		final long now          = System.currentTimeMillis();
		// since lastRotateTime is set to the time at which we rotate the log files then the value 
		// of lastRotateTime + numberOfMillisecondsBeforeChangeLogFile will ALWAYS give the time
		// at which the next rotate should occur
		final long timeToRotate = lastRotateTime + numberOfMillisecondsBeforeChangeLogFile;
		if (now >= timeToRotate) {
			handler.close();
			deleteLastPossibleLogFileIfItExists();
			rotatingCurrentLogFilesToNextRotationIndex();
			createFileHandlerReusingOldHandlerSettings();
			// Uses now, not timeToRotate, so the next period is measured from when rotation
			// actually ran.
			lastRotateTime = now;
		}
	}
	
	/**
	 * If creating the new handler throws, the error is printed and handler still refers to the
	 * closed one.
	 */
	private void createFileHandlerReusingOldHandlerSettings() {
		try {
			FileHandler newHandler = new FileHandler(logFile, append);
			newHandler.setLevel(handler.getLevel());
			newHandler.setFilter(handler.getFilter());
			newHandler.setEncoding(handler.getEncoding());
			newHandler.setFormatter(handler.getFormatter());
			newHandler.setErrorManager(handler.getErrorManager());
			handler = newHandler;
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void rotatingCurrentLogFilesToNextRotationIndex() {
		// Walks from the highest index down so each target name is already free; with 3 files, .1
		// becomes .2 and then the base becomes .1. With 1 file, the loop does nothing.
		for (int i = numberOfLogsToKeep - 2; i >= 0; i--) {
			// Names come from the literal logFile string with "." and the index appended.
			File f = new File(i == 0 ? logFile : logFile + "." + i);
			if (f != null) {
				if (f.exists()) {
					File newFile = new File(logFile + "." + (i + 1));
					boolean success = f.renameTo(newFile);
					if (!success) {
						System.err.println("ConfigurableRotateLogHandler: Unable to rename file " + f.getAbsolutePath() + ".");
					}
				}
			}
		}
	}
	
	private void deleteLastPossibleLogFileIfItExists() {
		// Index numberOfLogsToKeep - 1 is the last slot, so deleting it makes room for the shift.
		File lastFile = new File(logFile + "." + (numberOfLogsToKeep - 1));
		if (lastFile != null) {
			if (lastFile.exists()) {
				boolean success = lastFile.delete();
				if (!success) {
					System.err.println("ConfigurableRotateLogHandler: Unable to delete file " + lastFile.getAbsolutePath() + ".");
				}
			}
		}
	}
	
	private LogRecord getValidRecordIfPassedInRecordIsNull(LogRecord record) {
		if (record == null) {
			try {
				// Throwing and catching captures a stack trace of the call that passed null.
				throw new Exception("Null pointer exception for LogRecord");
			} catch (Exception e) {
				// we are inside the log method itself, so the only thing we can do
				// is log a warning in place of the missing record
				record = new LogRecord(Level.WARNING, "ConfigurableRotateLogger was called with a null LogRecord. Stack trace was as follows.");
				record.setThrown(e);
			}
		}
		return record;
	}
	
	@Override
	public void flush() {
		handler.flush();
	}

	@Override
	public void close() throws SecurityException {
		timer.cancel();
		handler.close();
	}

	@Override
	public void setLevel(Level level) {
		// Level and formatter are set on the inner handler, and rotation copies them to its
		// replacement.
		handler.setLevel(level);
	}

	@Override
	public void setFormatter(Formatter formatter) {
		handler.setFormatter(formatter);
	}
}
