/*
 * Defines the logging calls used by permissioning code: error, warn, info and debug, each taking a
 * plain message and also either argument values or, for error, a throwable.
 */
package com.nornemex.permissioning.logging;

public interface LoggerProvider
{
  public abstract void logError(String message);

  public abstract void logError(String message, Throwable throwable);

  public abstract void logWarn(String message);

  public abstract void logWarn(String message, Object... args);

  public abstract void logInfo(String message);

  public abstract void logInfo(String message, Object... args);

  public abstract void logDebug(String message);

  public abstract void logDebug(String message, Object... args);
}
