/*
 * Handles exceptions that escape a thread by logging them to a given logger at a level chosen at
 * construction.
 */
package com.nornemex.util.thread;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
   private final Logger logger;
   private final Level levelToLogExceptions;

   public LoggingUncaughtExceptionHandler(final Logger logger, final Level levelToLogExceptions)
   {
      this.logger = logger;
      this.levelToLogExceptions = levelToLogExceptions;
   }

   public void uncaughtException(final Thread t, final Throwable e)
   {
      // Passing the throwable as its own argument, rather than in the message, lets the logger
      // record its stack trace.
      logger.log(levelToLogExceptions, "Uncaught exception in thread " + t.getName(), e);
   }

}
