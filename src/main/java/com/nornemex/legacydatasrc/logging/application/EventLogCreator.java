package com.nornemex.legacydatasrc.logging.application;

import com.nornemex.legacydatasrc.logging.LogCreator;
import com.nornemex.server.logging.NativeFormatter;

import java.io.IOException;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated
public class EventLogCreator extends LogCreator {
	private final String level;
	private final String defaultHandler;
	private final String useParentHandlers;

	/**
	 * Collates the properties for use in creating a log.
	 * 
	 * @param logger
	 *          the logger to use for the event log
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
	 * @param level
	 *          the level to set on the event log
	 * @param isDefault
	 *          whether an event log handler should be added to the logger
	 * @param useParentHandlers
	 *          whether to inherit from the parent logger
	 * @param patternType
	 *          the type of the file name pattern
	 * @param pattern
	 *          the file name pattern
	 */
	@Deprecated
	public EventLogCreator(Logger logger, String applicationName, String maxSize, String cyclePeriod,
			String cycleTime, String count, String rotateLogOnStartup, String level, String isDefault,
			String useParentHandlers, String patternType, String pattern) {
		super(logger, applicationName, maxSize, cyclePeriod, cycleTime, count, rotateLogOnStartup, patternType,
				pattern);
		this.level = level;
		defaultHandler = isDefault;
		this.useParentHandlers = useParentHandlers;
	}

	/** Creates the event log and sets it on the requested Logger. */
	@Deprecated
	public void createEventLog() {
	  try {
  		logger.setUseParentHandlers(Boolean.parseBoolean(useParentHandlers));
  		if (Boolean.parseBoolean(defaultHandler) && doesNotHaveEventLogHandler())
  			createEventLogHandler();
  		logger.setLevel(getLevel());
	  } catch(Exception errorWithConfig) {
      throw new IllegalStateException(getErrorAllConfig(), errorWithConfig);      
    }

	}

	@Deprecated
  private boolean doesNotHaveEventLogHandler() {
    for (Handler handler : logger.getHandlers()) {
			if (handler instanceof EventLogHandler)
				return false;
		}
		return true;
	}
	
  @Deprecated
  private Level getLevel() {
    throwIfNull(level, "level");
    try {
      return Level.parse(level);
    } catch(IllegalArgumentException e) {
      throw new IllegalArgumentException("Cannot set level to " + level, e);
    }
  }

  @Deprecated
	private void createEventLogHandler() throws IOException {
		String fileName = getFileName();
		int filesStored = getNumberOfFiles();
		boolean rotateLogOnStartup = getRotateLogOnStartup();
		long maxSize = getMaxSize();
		if (maxSize != 0) {
			setHandler(new EventLogHandler(fileName, filesStored, rotateLogOnStartup, maxSize));
		} else {
			long timeToFirstCycle = getTimeToFirstCycleMs();
			long cyclePeriod = getCyclePeriodMs();
			setHandler(new EventLogHandler(fileName, filesStored, rotateLogOnStartup, timeToFirstCycle, cyclePeriod));
		}
	}

	@Deprecated
	private void setHandler(Handler handler) {
		handler.setFormatter(new NativeFormatter(true, true));
		handler.setLevel(Level.ALL);
		logger.addHandler(handler);
	}

	@Deprecated
  private String getErrorAllConfig() {
	  StringBuilder message = new StringBuilder("Error creating event log:");
	  message.append(" maxSize=").append(maxSize);
    message.append(" cyclePeriod=").append(cyclePeriod);
    message.append(" cycleTime=").append(cycleTime);
    message.append(" count=").append(count);
    message.append(" rotateLogOnStartup=").append(rotateLogOnStartup);
    message.append(" level=").append(level);
    message.append(" default=").append(defaultHandler);
    message.append(" useParentHandlers=").append(useParentHandlers);		
    message.append(" patternType=").append(patternType);
    message.append(" patternString=").append(patternString);
	  return message.toString();
  }	
}
