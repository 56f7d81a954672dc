/*
 * Keeps an int for a monitorable attribute and declares it to the base class as Integer.class.
 * setValue overwrites it, incrementBy adds to it, and getValue returns a freshly boxed snapshot.
 */
package com.nornemex.legacydatasrc.monitoring;

/**
 * Provides a simple implementation of MonitorableAttribute that represents
 * an integer.
 */

@Deprecated
public class IntegerMonitorableAttribute extends AbstractMonitorableAttribute
{

  /**
   * Defaults to 0 until setValue or incrementBy changes it.
   */
  private int value;
  
  @Deprecated
  public IntegerMonitorableAttribute(
      final String    name
    , final String    description
    , final boolean   canRead
    , final boolean   canWrite
    )
  {
    super(name, description, Integer.class, canRead, canWrite);
  }
  
  /**
   * {@inheritDoc}
   */
  @Deprecated
  public Object getValue()
  {
    return new Integer(value);
  }
  
  @Deprecated
  public void incrementBy(final int toAdd)
  {
    // Wraps silently on overflow: Integer.MAX_VALUE plus 1 becomes Integer.MIN_VALUE.
    value += toAdd;
  }
  
  @Deprecated
  public void setValue(final int newValue)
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
    return "IntegerMonitorableAttribute{value=" + value + '}';
  }
}
