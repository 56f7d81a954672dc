package com.nornemex.legacydatasrc.monitoring;

/**
 * The interval, in seconds, at which an MBean polls its attributes for
 * changes. Exposed as the attribute <code>monitoring-interval</code>; it is
 * changed through the MBean's <code>set-monitoring-interval</code> operation,
 * which calls {@link #setValue(float)} with seconds.
 */
@Deprecated
public class MonitoringIntervalMonitorableAttribute extends FloatMonitorableAttribute
{
  /**
   * The name of this attribute.
   */
  private static final String NAME = "monitoring-interval";
  /**
   * Number of milliseconds in a second.
   */
  private static final float SECOND_IN_MILLIS = 1000f;

  /**
   * Creates the attribute with its initial interval.
   * 
   * @param intervalMillis
   *          the initial interval in milliseconds; the value is held, and
   *          read back, in seconds.
   */
  @Deprecated
  public MonitoringIntervalMonitorableAttribute(final float intervalMillis)
  {
    super(NAME, "Interval between attribute change checks, in seconds", true, false);
    setValue(intervalMillis / SECOND_IN_MILLIS);
  }
}
