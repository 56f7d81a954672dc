package com.nornemex.legacydatasrc.logging;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Collates the attributes of a rotating log as the configuration gives them, each a string that
 * may be null, and turns them into the values that a {@link RotatingOutputStream} needs:
 * <ul>
 * <li>maxSize: the size in bytes at which the log is rotated, optionally followed by K, M or G
 * (times 1024, 1024<sup>2</sup>, 1024<sup>3</sup>); absent or 0 means rotate by time instead;</li>
 * <li>cyclePeriod: the hours between timed rotations, a decimal number greater than 0
 * (default 24);</li>
 * <li>cycleTime: the local time of day, HH:mm or HH:mm:ss, of one timed rotation; the others
 * follow every cyclePeriod. If absent, the first rotation is one cyclePeriod after start;</li>
 * <li>count: the number of backup files kept besides the log itself, name.1 to name.count
 * (default 1);</li>
 * <li>rotateLogOnStartup: true to move an existing log into the backups at start;</li>
 * <li>patternType: text (default), where patternString is the file name, or date, where
 * patternString is a SimpleDateFormat pattern formatted with the time of creation.</li>
 * </ul>
 */
@Deprecated
public abstract class LogCreator {
	private static final long HOUR_MS = 60L * 60 * 1000;
	private static final double DEFAULT_CYCLE_PERIOD_HOURS = 24;
	private static final int DEFAULT_COUNT = 1;

	protected final Logger logger;
	protected final String applicationName;
	protected final String maxSize;
	protected final String cyclePeriod;
	protected final String cycleTime;
	protected final String count;
	protected final String rotateLogOnStartup;
	protected final String patternType;
	protected final String patternString;

	/**
	 * Collates the properties for use in creating a log.
	 * 
	 * @param logger
	 *          the logger that the log belongs to or reports to
	 * @param applicationName
	 *          the name of the application
	 * @param maxSize
	 *          maximum log size
	 * @param cyclePeriod
	 *          log cycling frequency
	 * @param cycleTime
	 *          time of day at which to cycle logs
	 * @param count
	 *          number of backup logs to keep
	 * @param rotateLogOnStartup
	 *          whether to rotate any log file that already exists into a backup file on
	 *          startup
	 * @param patternType
	 *          the type of the file name pattern
	 * @param patternString
	 *          the file name pattern
	 */
	@Deprecated
	protected LogCreator(Logger logger, String applicationName, String maxSize, String cyclePeriod,
			String cycleTime, String count, String rotateLogOnStartup, String patternType, String patternString) {
		this.logger = logger;
		this.applicationName = applicationName;
		this.maxSize = maxSize;
		this.cyclePeriod = cyclePeriod;
		this.cycleTime = cycleTime;
		this.count = count;
		this.rotateLogOnStartup = rotateLogOnStartup;
		this.patternType = patternType;
		this.patternString = patternString;
	}

	/**
	 * @throws IllegalArgumentException
	 *           if the value is null
	 */
	@Deprecated
	protected void throwIfNull(String value, String name) {
		if (value == null)
			throw new IllegalArgumentException("No value given for " + name);
	}

	/** @return the log file name made from patternType and patternString */
	@Deprecated
	protected String getFileName() {
		throwIfNull(patternString, "patternString");
		if (isBlank(patternType) || patternType.trim().equalsIgnoreCase("text"))
			return patternString;
		if (patternType.trim().equalsIgnoreCase("date"))
			return new SimpleDateFormat(patternString).format(new Date());
		throw new IllegalArgumentException("Unknown patternType " + patternType + ", expected text or date");
	}

	/** @return the number of backup files to keep */
	@Deprecated
	protected int getNumberOfFiles() {
		if (isBlank(count))
			return DEFAULT_COUNT;
		int files = Integer.parseInt(count.trim());
		if (files < 0)
			throw new IllegalArgumentException("count must not be negative: " + count);
		return files;
	}

	@Deprecated
	protected boolean getRotateLogOnStartup() {
		return Boolean.parseBoolean(rotateLogOnStartup == null ? null : rotateLogOnStartup.trim());
	}

	/** @return the size in bytes at which to rotate the log, 0 to rotate by time */
	@Deprecated
	protected long getMaxSize() {
		if (isBlank(maxSize))
			return 0;
		String value = maxSize.trim().toUpperCase();
		long unit = 1;
		int suffix = "KMG".indexOf(value.charAt(value.length() - 1));
		if (suffix >= 0) {
			unit = 1L << (10 * (suffix + 1));
			value = value.substring(0, value.length() - 1).trim();
		}
		long size = Long.parseLong(value);
		if (size < 0)
			throw new IllegalArgumentException("maxSize must not be negative: " + maxSize);
		return size * unit;
	}

	/** @return the time in ms from now to the first timed rotation */
	@Deprecated
	protected long getTimeToFirstCycleMs() {
		long period = getCyclePeriodMs();
		if (isBlank(cycleTime))
			return period;
		LocalTime timeOfDay;
		try {
			timeOfDay = LocalTime.parse(cycleTime.trim());
		} catch (DateTimeParseException e) {
			throw new IllegalArgumentException("cycleTime must be HH:mm or HH:mm:ss: " + cycleTime, e);
		}
		long now = System.currentTimeMillis();
		long anchor = LocalDate.now().atTime(timeOfDay).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		long delay = Math.floorMod(anchor - now, period);
		return delay == 0 ? period : delay;
	}

	/** @return the time in ms between timed rotations */
	@Deprecated
	protected long getCyclePeriodMs() {
		double hours = isBlank(cyclePeriod) ? DEFAULT_CYCLE_PERIOD_HOURS : Double.parseDouble(cyclePeriod.trim());
		long period = Math.round(hours * HOUR_MS);
		if (period <= 0)
			throw new IllegalArgumentException("cyclePeriod must be a number of hours above 0: " + cyclePeriod);
		return period;
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}
}
