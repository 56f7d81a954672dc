package com.nornemex.legacydatasrc.monitoring;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides a simple implementation of MonitorableAttribute that represents an
 * array of integer.
 * 
 */
@Deprecated
public class IntegerArrayMonitorableAttribute extends AbstractMonitorableAttribute
{
  private List<Integer> value = new ArrayList<Integer>();
  
  @Deprecated
  public IntegerArrayMonitorableAttribute(
      final String  name
    , final String  description
    , final boolean canRead
    , final boolean canWrite
    )
  {
    super(name, description, (new Integer[0]).getClass(), canRead, canWrite);
  }
  
  @Deprecated
  public Object getValue()
  {
    return value.toArray(new Integer[0]);
  }
  
  @Deprecated
  public void setValue(Integer[] newValue)
  {
    // Copied into a growable list so that addValue keeps working.
    value = new ArrayList<Integer>(Arrays.asList(newValue));
  }
  
  @Deprecated
  public void addValue(Integer newValue)
  {
    value.add(newValue);
  }
}
