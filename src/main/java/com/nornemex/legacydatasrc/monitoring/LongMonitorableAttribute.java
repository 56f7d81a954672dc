/*
 * Keeps a long for a monitorable attribute and declares it to the base class as Long.class.
 * setValue overwrites it, incrementBy adds to it, and getValue returns a freshly boxed snapshot.
 */
package com.nornemex.legacydatasrc.monitoring;

/**
 * Provies a MonitorableAttribute that represents a long value.
 */

@Deprecated
public class LongMonitorableAttribute extends AbstractMonitorableAttribute
{
  /**
   * Defaults to 0 until set or incremented.
   */
  private long value;
  
  @Deprecated
  public LongMonitorableAttribute(
      final String    name
    , final String    description
    , final boolean   canRead
    , final boolean   canWrite
    )
  {
    super(name, description, Long.class, canRead, canWrite);
  }
  
  /**
   * {@inheritDoc}
   */
  @Deprecated
  public Object getValue()
  {
    return new Long(value);
  }
  
  @Deprecated
  public void incrementBy(final long toAdd)
  {
    // Wraps silently on overflow: Long.MAX_VALUE plus 1 becomes Long.MIN_VALUE.
    value += toAdd;
  }
  
  @Deprecated
  public void setValue(final long newValue)
  {
    value = newValue;
  }
  /**
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public String toString()
  {
    return "LongMonitorableAttribute{value=" + value + '}';
  }
}
