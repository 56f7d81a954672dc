/*
 * Writes binary packet entries and raw bytes through a RotatingOutputStream. Either constructor
 * builds that stream with an 80-character header naming the application, plus either a size limit
 * or a timed cycle. flush and close lock on the stream object, so a close cannot interleave with a
 * flush. Errors the stream reports are forwarded to the supplied Logger at the level the stream
 * gives.
 */
package com.nornemex.legacydatasrc.logging.packet;

import com.nornemex.legacydatasrc.logging.ErrorHandler;
import com.nornemex.legacydatasrc.logging.RotatingOutputStream;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Produces a binary DSBLog format packet log.
 */
@Deprecated
public class PacketLogImpl implements PacketLog {

	public static final String HEADER_STRING = "DSBLog packet v4 ";
  /**
   * Set by the first flush, and read or written only while holding the logRotator lock.
   */
  private boolean doneHeader;

	private final Logger logger;
  private final RotatingOutputStream logRotator;

	/**
	 * Creates a new packet log instance
	 * 
	 * @param filesStored
	 *          - number of backup packet log files to keep
	 * @throws IOException
	 */
	@Deprecated
	PacketLogImpl(String applicationName, Logger logger, String fileName, int filesStored, boolean rotateLogOnStartup,
			long maxSize) throws IOException {
		this.logger = logger;
		String header = getHeader(applicationName);
		ErrorHandler errorHandler = new LoggerErrorHandler(logger);
		// The header string is passed to the stream rather than written here.
		logRotator = new RotatingOutputStream(errorHandler, header, fileName, filesStored, rotateLogOnStartup, maxSize);
	}

	@Deprecated
	PacketLogImpl(String applicationName, Logger logger, String fileName, int filesStored, boolean rotateLogOnStartup,
			long timeToFirstCycle, long cyclePeriod) throws IOException {
		this.logger = logger;
		String header = getHeader(applicationName);
		ErrorHandler errorHandler = new LoggerErrorHandler(logger);
		logRotator = new RotatingOutputStream(errorHandler, header, fileName, filesStored, rotateLogOnStartup,
				timeToFirstCycle, cyclePeriod);
	}

	@Deprecated
	private String getHeader(String applicationName) {
		StringBuilder header = new StringBuilder(HEADER_STRING);
		header.append(applicationName);
		int HEADER_SIZE = 80;
		// setLength pads with NUL characters or truncates, so the header is always 80 characters;
		// the name "app" gives 20 visible characters followed by 60 NULs.
		header.setLength(HEADER_SIZE);
		return header.toString();
	}

  @Override
  @Deprecated
  public String getPacketLogFileName() {
    return logRotator.getBaseFileName();
  }
  
  @Override
  @Deprecated
  public void write(PacketLogEntry p) throws IOException {
    logRotator.write(p.getBytes());
  }
  
	@Override
	@Deprecated
  public void write(byte[] buff) throws IOException {
    logRotator.write(buff);
  }
  
	@Override
	@Deprecated
  public void write(byte[] buff, int off, int len) throws IOException {
    logRotator.write(buff, off, len);
  }
  
	@Override
	@Deprecated
	public void close() {
    try {
      // flush takes this same lock again, which works because Java monitors are reentrant. The
      // finally block closes the stream even if flush throws, and an IOException from either is
      // logged at WARNING rather than thrown.
      synchronized (logRotator) {
        try {
          flush();
        } finally {
          logRotator.close();
        }
      }
    } catch (IOException e) {
      logger.log(Level.WARNING, "Error closing packet log", e);
    }
  }

	@Override
	@Deprecated
	public void flush() throws IOException {
    synchronized (logRotator) {
			/*
			 * If we have not flushed any entries, then flush the log header, otherwise the header
			 * is never flushed.
			 */
			if (!doneHeader) {
				logRotator.write("".getBytes());
				doneHeader = true;
			}
			logRotator.flush();
    }
  }

  @Override
  @Deprecated
	public List<Timer> getAllTimers() {
		return logRotator.getAllTimers();
	}
	
	/** Report errors in rotating the log to the handler's logger. */
	@Deprecated
	private static class LoggerErrorHandler implements ErrorHandler {
		private final Logger logger;

		public LoggerErrorHandler(Logger logger) {
			this.logger = logger;
		}

		@Override
		public void error(Level level, String message) {
			// The stream's level and message are passed on unchanged, so rotation errors obey the
			// logger's own level filter.
			logger.log(level, message);
		}
	}
}
