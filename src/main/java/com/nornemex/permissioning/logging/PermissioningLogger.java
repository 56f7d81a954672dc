/*
 * Static entry point for permissioning logging that forwards each call to one shared
 * LoggerProvider. Output goes to standard output until setLogger installs another provider.
 */
package com.nornemex.permissioning.logging;

public class PermissioningLogger
{
  
  /**
   * Shared across the process, so replacing it changes where all later log calls go.
   */
  static LoggerProvider logger = new SysoutLogger();
  
  private PermissioningLogger()
  {
    //NO IMPL
  }
  
  public static void setLogger(LoggerProvider logger)
  {
    // No null check is made, so after setLogger(null) each logging method throws
    // NullPointerException.
    PermissioningLogger.logger = logger;
  }
  
  public static void logError(String message)
  {
    logger.logError(message);
  }
  
  public static void logError(String message,Throwable t)
  {
    logger.logError(message,t);
  }
  
  public static void logWarn(String message)
  {
    logger.logWarn(message);
  }
  
  public static void logWarn(String message,Object ...args)
  {
    logger.logWarn(message,args);
  }
  
  public static void logInfo(String message)
  {
    logger.logInfo(message);
  }
  
  public static void logInfo(String message,Object ...args)
  {
    logger.logInfo(message,args);
  }
  
  public static void logDebug(String message)
  {
    logger.logDebug(message);
  }
  
  public static void logDebug(String message,Object ...args)
  {
    logger.logDebug(message,args);
  }
  
}
