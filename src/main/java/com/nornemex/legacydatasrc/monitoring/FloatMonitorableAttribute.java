/*
 * Keeps a float for a monitorable attribute and declares it to the base class as Float.class.
 * setValue overwrites the value, incrementBy adds to it, and getValue boxes the current value on
 * each call.
 */
package com.nornemex.legacydatasrc.monitoring;

/**
 * Provides a simple implementation of MonitorableAttribute that represents
 * floating point number.
 */
@Deprecated
public class FloatMonitorableAttribute extends AbstractMonitorableAttribute
{
  
  private float value = 0;
  
  @Deprecated
  public FloatMonitorableAttribute(
      final String    name
    , final String    description
    , final boolean   canRead
    , final boolean   canWrite
    )
  {
    super(name, description, Float.class, canRead, canWrite);
  }
  
  /**
   * {@inheritDoc}
   */
  @Deprecated
  public Object getValue()
  {
    // A new Float is built on each call, so a caller keeps a snapshot that later updates do not
    // change.
    return new Float(value);
  }
  
  @Deprecated
  public void incrementBy(final float toAdd)
  {
    // Float addition rounds, so very small increments to a large total may leave it unchanged.
    value += toAdd;
  }
  
  @Deprecated
  public void setValue(final float newValue)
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
    return "FloatMonitorableAttribute{value=" + value + '}'; 
  }
}
