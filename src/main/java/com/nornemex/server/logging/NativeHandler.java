package com.nornemex.server.logging;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * JDK logging handler designed to be called by the Nornemex Server native
 * library and that will process Handler requests through the NativeFormatter
 * class before passing them to the JNI.
 *
 */
public class NativeHandler extends Handler
{
  private NativeLogger logger;

  /**
   * Sets up the native handler with a nativeLogger to call and level to
   * log at.
   *
   * @param logger The native logger that will make a JNI callback to the
   *               Nornemex Server
   * @param level The level that won't be "filtered out" and thus passed to
   *              the JNI
   */
  public NativeHandler(NativeLogger logger, Level level)
  {
    if (logger == null) throw new NullPointerException("Native Logger is null");

    this.logger = logger;
    setLevel(level);

    LogManager.getLogManager();

    setFormatter(new NativeFormatter());
  }

  public NativeHandler(NativeLogger logger, int nativeLevel)
  {
    this(logger, ServerLevel.getLevel(nativeLevel));
  }

  public NativeHandler (NativeLogger logger)
  {
    this(logger, ServerLevel.INFO_LEVEL);
  }

  public void publish(LogRecord record)
  {
    if (!isLoggable(record)) return;

    int nativeLevel;

    Level recordLevel = record.getLevel();

    if (recordLevel instanceof ServerLevel) {
      nativeLevel = ((ServerLevel) recordLevel).getNativeLevel();
    }
    else {
      // levels that aren't ServerLevels are passed on at the debug level
      nativeLevel = ((ServerLevel) ServerLevel.DEBUG_LEVEL).getNativeLevel();
    }

    logger.printNative(getFormatter().format(record), nativeLevel);
  }

  public void flush()
  {
  }

  public void close() throws SecurityException
  {
  }
}
