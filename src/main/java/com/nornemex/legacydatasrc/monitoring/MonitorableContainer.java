package com.nornemex.legacydatasrc.monitoring;

import java.util.Set;

/**
 * A configured object that holds Monitorables to be exported, e.g. through
 * JMX, once the configuration has been read.
 */
@Deprecated
public interface MonitorableContainer
{
  /**
   * @return the Monitorable objects that should be exported.
   */
  @Deprecated
  Set<Monitorable> getMonitorables();
}
