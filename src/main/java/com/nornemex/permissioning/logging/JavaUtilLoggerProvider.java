/*
 * Adapts a java.util.logging Logger to LoggerProvider, mapping debug to FINE, info to INFO, warn
 * to WARNING and error to SEVERE. Argument arrays and throwables are passed to the Logger
 * unchanged, so its handlers do any formatting.
 */
package com.nornemex.permissioning.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaUtilLoggerProvider implements LoggerProvider
{
  Logger log;

  public JavaUtilLoggerProvider(Logger logger)
  {
    // Rejects null here, so a missing logger fails at construction instead of on the first log
    // call.
    if(logger == null)
    {
      throw new RuntimeException("Trying to set a null logger");
    }
    this.log = logger;
  }

  @Override
  public void logDebug(String message)
  {
    // FINE records are dropped unless the logger's level is FINE or lower.
    log.log(Level.FINE, message);
  }

  @Override
  public void logDebug(String message, Object... args)
  {
    log.log(Level.FINE, message, args);
  }

  @Override
  public void logError(String message)
  {

    log.log(Level.SEVERE,message);
  }

  @Override
  public void logError(String message, Throwable throwable)
  {
    log.log(Level.SEVERE,message,throwable);
  }

  @Override
  public void logInfo(String message)
  {
    log.log(Level.INFO,message);
  }

  @Override
  public void logInfo(String message, Object... args)
  {
    log.log(Level.INFO,message,args);
  }

  @Override
  public void logWarn(String message)
  {
    log.log(Level.WARNING,message);
  }

  @Override
  public void logWarn(String message, Object... args)
  {
    log.log(Level.WARNING,message,args);
  }


}
