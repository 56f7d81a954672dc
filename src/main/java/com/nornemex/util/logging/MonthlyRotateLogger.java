/*
 * Wraps a FileHandler and, on the first record published in a new month, closes it, renames the
 * log file with the finished month's name appended, and opens a new one. Months are compared by
 * full month name only. Level, formatter, encoding, filter and error manager are carried over from
 * the closed handler to its replacement.
 */
package com.nornemex.util.logging;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ErrorManager;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Wraps a FileHandler. When the month changes, the current log file is renamed
 * with the previous month's name appended and a new log file is started.
 */
public class MonthlyRotateLogger extends Handler {

	private FileHandler handler;
	/**
	 * Holds a time in the month currently being written to.
	 */
	private Date currentDate = new Date();
	/**
	 * "MMMM" formats the full month name in the default locale.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("MMMM");
	private static final char SEPERATOR = '.';
	private final String logFile; 
	
	public MonthlyRotateLogger(String filePattern) throws SecurityException, IOException {
		logFile = filePattern;
		handler = new FileHandler(filePattern);
	}

	@Override
	public synchronized void publish(LogRecord record) {
		String now = formatter.format(new Date());
		// Example: currentDate in March and a record in April gives "April" versus "March", so
		// rotation runs.
		if (! now.equalsIgnoreCase(formatter.format(currentDate).toString())) {
			Level oldLevel = handler.getLevel();
			Formatter oldFormatter = handler.getFormatter();
			String oldEncoding = handler.getEncoding();
			ErrorManager oldManager = handler.getErrorManager();
			Filter oldFilter = handler.getFilter();
			handler.close();
			// The file is renamed to logFile + "." + month name, for example app.log.March.
			File newFileName = new File(logFile + SEPERATOR + formatter.format(currentDate).toString());
			File oldFileName = new File(logFile);
			boolean success = oldFileName.renameTo(newFileName);
			if (!success) {
				System.err.println("MonthlyRotateLogger: Unable to rename file " + oldFileName.getAbsolutePath() + ".");
			}
			currentDate = new Date();
			try {
				// If the rename failed, the new handler appends to the existing file rather than
				// truncating it.
				handler = new FileHandler(logFile, !success);
				handler.setLevel(oldLevel);
				handler.setEncoding(oldEncoding);
				handler.setFilter(oldFilter);
				handler.setFormatter(oldFormatter);
				handler.setErrorManager(oldManager);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs for every record, after any rotation, and uses the new handler when one was opened.
		handler.publish(record);
	}

	@Override
	public void flush() {
		handler.flush();
	}

	@Override
	public void close() throws SecurityException {
		handler.close();
	}

	@Override
	public void setLevel(Level level) {
		handler.setLevel(level);
	}

	@Override
	public void setFormatter(Formatter formatter) {
		handler.setFormatter(formatter);
	}
	
}
