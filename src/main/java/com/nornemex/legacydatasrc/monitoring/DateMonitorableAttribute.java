/*
 * Holds a Date for a monitorable attribute and passes Date.class to the base class as the declared
 * value type; setValue replaces the reference and getValue hands it back as a plain Object.
 */
package com.nornemex.legacydatasrc.monitoring;

import java.util.Date;

/**
 * Provides a MonitorableAttribute that contains a Date value.
 */
@Deprecated
public class DateMonitorableAttribute extends AbstractMonitorableAttribute
{
  
  /**
   * Starts as null, so getValue and toString report null until setValue is called.
   */
  private Date value = null;
  
  @Deprecated
  public DateMonitorableAttribute(
      final String     name
    , final String     description
    , final boolean    canRead
    , final boolean    canWrite
    )
  {
    super(name, description, Date.class, canRead, canWrite);
  }
  
  @Deprecated
  public void setValue(final Date newValue)
  {
    value = newValue;
  }
  @Deprecated
  public Object getValue()
  {
    return value;
  }
  /**
   * {@inheritDoc}
   */
  @Deprecated
  @Override
  public String toString()
  {
    return "DateMonitorableAttribute{value=" + value + '}';
  }
}
