package com.nornemex.legacydatasrc.logging.packet;

import com.nornemex.legacydatasrc.logging.LogCreator;

import java.io.IOException;
import java.util.logging.Logger;

@Deprecated
public class PacketLogCreator extends LogCreator {
	private final String noPacketLog;

	/**
	 * A new PacketLogCreator that will create a packet log based on the parameters given.
	 * 
	 * @param logger
	 *          the logger to report packet log errors to
	 * @param applicationName
	 *          the name of the application using the packet log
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
	 * @param noPacketLog
	 *          whether to disable the writing of the packet log.
	 * @param patternType
	 *          the type of the file name pattern
	 * @param pattern
	 *          the file name pattern
	 */
	@Deprecated
	public PacketLogCreator(Logger logger, String applicationName, String maxSize, String cyclePeriod,
			String cycleTime, String count, String noPacketLog, String rotateLogOnStartup, String patternType,
			String pattern) {
		super(logger, applicationName, maxSize, cyclePeriod, cycleTime, count, rotateLogOnStartup, patternType,
				pattern);
		this.noPacketLog = noPacketLog;
	}

	@Deprecated
	public PacketLog newPacketLog() {
	  try {
  		if (Boolean.parseBoolean(noPacketLog))
  			return new NullPacketLogImpl();
  		return newPacketLogImpl();
	  } catch(Exception errorWithConfig) {
      throw new IllegalStateException(getErrorAllConfig(), errorWithConfig);      
    }
	}

	@Deprecated
	private PacketLog newPacketLogImpl() throws IOException {
		int filesStored = getNumberOfFiles();
		boolean rotateLogOnStartup = getRotateLogOnStartup();
		long maxSize = getMaxSize();
		String fileName = getFileName();
		if (maxSize != 0) {
			return new PacketLogImpl(applicationName, logger, fileName, filesStored, rotateLogOnStartup, maxSize);
		} else {
			long cyclePeriod = getCyclePeriodMs();
			long timeToFirstCycle = getTimeToFirstCycleMs();
			return new PacketLogImpl(applicationName, logger, fileName, filesStored, rotateLogOnStartup,
					timeToFirstCycle, cyclePeriod);
		}
	}

	@Deprecated
  private String getErrorAllConfig() {
	  StringBuilder message = new StringBuilder("Error creating packet log:");
	  message.append(" maxSize=").append(maxSize);
    message.append(" cyclePeriod=").append(cyclePeriod);
    message.append(" cycleTime=").append(cycleTime);
    message.append(" count=").append(count);
    message.append(" rotateLogOnStartup=").append(rotateLogOnStartup);
    message.append(" noPacketLog=").append(noPacketLog);
    message.append(" patternType=").append(patternType);
    message.append(" patternString=").append(patternString);
	  return message.toString();
  }	
}
