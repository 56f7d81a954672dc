package com.nornemex.server.logging;

/**
 * Interface for logging to a single native hook
 * 
 * 
 */
public interface NativeLogger
{
  /**
   * Prints a message on a native logging layer
   * @param message The formatted message to print
   * @param level The logging level to print it on
   */
  void printNative(String message, int level);
}
