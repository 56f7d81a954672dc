package com.nornemex.legacydatasrc;

/**
 * @deprecated #LEGACY
 * Interface used to listen for the DataSource being shutdown and disconnected
 */
@Deprecated
public interface DSShutdownListener
{
  /**
   * @deprecated #LEGACY
   * Alert that the DataSource is shutting down and disconnecting
   */
  @Deprecated
  void shutdown();
}
