/*
 * Default provider that prints every level, errors included, to standard output with a fixed
 * prefix. The argument variants first substitute values into numbered placeholders and then call
 * the plain-message method of the same level.
 */
package com.nornemex.permissioning.logging;

class SysoutLogger implements LoggerProvider
{

  public static final String PREFIX = "Permissioning: ";

  public void logDebug(String message)
  {
    System.out.println(PREFIX + message);
  }

  public void logError(String message)
  {
    System.out.println(PREFIX + message);
  }

  public void logInfo(String message)
  {
    System.out.println(PREFIX + message);
  }

  public void logWarn(String message)
  {
    System.out.println(PREFIX + message);
  }

  public void logDebug(String message, Object... args)
  {
    message = parseMessage(message, args);
    logDebug(message);
  }

  public void logError(String message, Object... args)
  {
    message = parseMessage(message, args);
    logError(message);
  }

  public void logInfo(String message, Object... args)
  {
    message = parseMessage(message, args);
    logInfo(message);
  }

  public void logWarn(String message, Object... args)
  {
    message = parseMessage(message, args);
    logWarn(message);

  }

  public void logError(String message, Throwable t)
  {
    System.out.println(PREFIX + message);
    // The stack trace is also written to standard output, directly after the message.
    t.printStackTrace(System.out);
  }

  private String parseMessage(String message, Object... args)
  {

    for(int i = 0; i < args.length; i++)
    {
      String value = (args[i] == null) ? "null" : args[i].toString();
      // Replaces literal {i} tokens in index order and prints null arguments as null. For example,
      // "{0} of {1}" with arguments x and null becomes "x of null". A value that itself contains a
      // later token such as {1} is also replaced on a later pass.
      message = message.replace("{" + i + "}", value);
    }
    return message;
  }
}
