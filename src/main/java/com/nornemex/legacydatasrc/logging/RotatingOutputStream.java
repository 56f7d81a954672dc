package com.nornemex.legacydatasrc.logging;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * An OutputStream that appends to a log file and rotates it: the file becomes name.1, name.1
 * becomes name.2 and so on, keeping the given number of backup files. The log is rotated on
 * startup if asked, and either when it reaches a maximum size or from a daemon Timer at a first
 * cycle time and then every period; a log found at or above the maximum size is also rotated on
 * startup. A rotation due while a write has not yet been flushed waits
 * for the flush, so that a record is not split between two files. Each new file starts with the
 * header, if one is given. Errors that cannot be thrown to a caller go to the ErrorHandler.
 * <p>
 * All methods synchronize on the stream itself, so a caller may synchronize on it too.
 */
@Deprecated
public class RotatingOutputStream extends OutputStream {
	private final ErrorHandler errorHandler;
	private final byte[] header;
	private final File file;
	private final int numberOfFiles;
	private final long maxSize;
	private final List<Timer> timers = new ArrayList<Timer>();

	private OutputStream out;
	private long size;
	private boolean unflushed;
	private boolean rotationDue;
	private boolean closed;

	/**
	 * Creates a stream that rotates when the file reaches maxSize bytes.
	 * 
	 * @param errorHandler
	 *          receives the errors met in rotating the log
	 * @param fileName
	 *          the name of the log file
	 * @param numberOfFiles
	 *          the number of backup files to keep
	 * @param rotateOnStartup
	 *          whether to move an existing non-empty log into the backups first
	 * @param maxSize
	 *          the size in bytes at which to rotate the log, 0 for never
	 * @throws IOException
	 *           if the log file cannot be opened
	 */
	@Deprecated
	public RotatingOutputStream(ErrorHandler errorHandler, String fileName, int numberOfFiles,
			boolean rotateOnStartup, long maxSize) throws IOException {
		this(errorHandler, null, fileName, numberOfFiles, rotateOnStartup, maxSize);
	}

	/**
	 * Creates a stream that rotates when the file reaches maxSize bytes, and writes the header
	 * first in each file.
	 * 
	 * @see #RotatingOutputStream(ErrorHandler, String, int, boolean, long)
	 */
	@Deprecated
	public RotatingOutputStream(ErrorHandler errorHandler, String header, String fileName, int numberOfFiles,
			boolean rotateOnStartup, long maxSize) throws IOException {
		this.errorHandler = errorHandler;
		this.header = header == null ? new byte[0] : header.getBytes(StandardCharsets.ISO_8859_1);
		this.file = new File(fileName);
		this.numberOfFiles = numberOfFiles;
		this.maxSize = maxSize;
		if (file.length() > 0 && (rotateOnStartup || maxSize > 0 && file.length() >= maxSize))
			rotateFiles();
		open();
	}

	/**
	 * Creates a stream that rotates from a daemon Timer.
	 * 
	 * @param errorHandler
	 *          receives the errors met in rotating the log
	 * @param fileName
	 *          the name of the log file
	 * @param numberOfFiles
	 *          the number of backup files to keep
	 * @param rotateOnStartup
	 *          whether to move an existing non-empty log into the backups first
	 * @param timeToFirstCycleMs
	 *          the time in ms from now to the first rotation
	 * @param cyclePeriodMs
	 *          the time in ms between rotations
	 * @throws IOException
	 *           if the log file cannot be opened
	 */
	@Deprecated
	public RotatingOutputStream(ErrorHandler errorHandler, String fileName, int numberOfFiles,
			boolean rotateOnStartup, long timeToFirstCycleMs, long cyclePeriodMs) throws IOException {
		this(errorHandler, null, fileName, numberOfFiles, rotateOnStartup, timeToFirstCycleMs, cyclePeriodMs);
	}

	/**
	 * Creates a stream that rotates from a daemon Timer, and writes the header first in each file.
	 * 
	 * @see #RotatingOutputStream(ErrorHandler, String, int, boolean, long, long)
	 */
	@Deprecated
	public RotatingOutputStream(ErrorHandler errorHandler, String header, String fileName, int numberOfFiles,
			boolean rotateOnStartup, long timeToFirstCycleMs, long cyclePeriodMs) throws IOException {
		this(errorHandler, header, fileName, numberOfFiles, rotateOnStartup, 0);
		if (cyclePeriodMs <= 0) {
			close();
			throw new IllegalArgumentException("The cycle period must be above 0 ms: " + cyclePeriodMs);
		}
		Timer timer = new Timer("RotatingOutputStream " + fileName, true);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				rotateWhenFlushed();
			}
		}, Math.max(0, timeToFirstCycleMs), cyclePeriodMs);
		timers.add(timer);
	}

	/** @return the name of the current, unrotated log file */
	@Deprecated
	public String getBaseFileName() {
		return file.getPath();
	}

	/** @return the timer that rotates the log, if any */
	@Deprecated
	public List<Timer> getAllTimers() {
		return new ArrayList<Timer>(timers);
	}

	@Override
	@Deprecated
	public synchronized void write(int b) throws IOException {
		openIfNeeded().write(b);
		size++;
		unflushed = true;
	}

	@Override
	@Deprecated
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		openIfNeeded().write(b, off, len);
		size += len;
		unflushed = true;
	}

	/** Flushes the file, then rotates it if it is due by time or by size. */
	@Override
	@Deprecated
	public synchronized void flush() throws IOException {
		if (out != null)
			out.flush();
		unflushed = false;
		if (rotationDue || maxSize > 0 && size >= maxSize && size > header.length)
			rotate();
	}

	/** Closes the file and cancels the timer. */
	@Override
	@Deprecated
	public synchronized void close() throws IOException {
		if (closed)
			return;
		closed = true;
		for (Timer timer : timers)
			timer.cancel();
		if (out != null) {
			OutputStream closing = out;
			out = null;
			closing.close();
		}
	}

	private synchronized void rotateWhenFlushed() {
		if (closed)
			return;
		if (unflushed) {
			rotationDue = true;
			return;
		}
		try {
			rotate();
		} catch (IOException e) {
			errorHandler.error(Level.SEVERE, "Cannot reopen log file " + file + " after rotating it: " + e);
		}
	}

	private void rotate() throws IOException {
		rotationDue = false;
		if (closed)
			return;
		if (out != null) {
			OutputStream closing = out;
			out = null;
			try {
				closing.close();
			} catch (IOException e) {
				errorHandler.error(Level.WARNING, "Error closing log file " + file + ": " + e);
			}
		}
		rotateFiles();
		open();
	}

	/** Moves name.(n-1) to name.n, ..., name to name.1; the last backup is overwritten. */
	private void rotateFiles() {
		for (int i = numberOfFiles; i >= 0; i--) {
			File from = i == 0 ? file : backup(i);
			try {
				if (i == numberOfFiles)
					Files.deleteIfExists(from.toPath());
				else if (from.exists())
					Files.move(from.toPath(), backup(i + 1).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				errorHandler.error(Level.WARNING, "Cannot rotate log file " + from + ": " + e);
			}
		}
	}

	private File backup(int index) {
		return new File(file.getPath() + "." + index);
	}

	private OutputStream openIfNeeded() throws IOException {
		if (closed)
			throw new IOException("Log file " + file + " is closed");
		if (out == null)
			open();
		return out;
	}

	/** Opens the file for appending, and writes the header if the file is new. */
	private void open() throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null)
			Files.createDirectories(parent.toPath());
		OutputStream opened = new BufferedOutputStream(new FileOutputStream(file, true));
		size = file.length();
		if (size == 0 && header.length > 0) {
			try {
				opened.write(header);
				opened.flush();
			} catch (IOException e) {
				opened.close();
				throw e;
			}
			size = header.length;
		}
		out = opened;
		unflushed = false;
	}
}
