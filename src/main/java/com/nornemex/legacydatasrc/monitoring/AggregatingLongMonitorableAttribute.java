package com.nornemex.legacydatasrc.monitoring;

import java.util.Iterator;
import java.util.Set;

/**
 * A simple implementation of MonitorableAttribute that aggregates multiple
 * LongMonitorableAttributes together
 */

@Deprecated
public class AggregatingLongMonitorableAttribute extends AbstractMonitorableAttribute
{
  private Set attributes;
  /**
   * Default constructor
   * 
   * @param name
   *          the name of the attribute
   * @param description
   *          the description of the value this attribute refers to
   * @param attributes
   *          and the attributes to aggregate into a single value.
   * @throws IllegalArgumentException
   *          if any of the entries in the Set of Attributes are not of type
   *          MonitorableAttribute or if they are not type Long
   */
  @Deprecated
  public AggregatingLongMonitorableAttribute(String name,
                                             String description,
                                             Set attributes)
  {
    super(name, description, Long.class, true, false);
    
    this.attributes = attributes;
    
    Iterator counterIterator = attributes.iterator();
    while (counterIterator.hasNext())
    {
      Object nextObject = counterIterator.next();
      if (!(nextObject instanceof MonitorableAttribute)
          || !((MonitorableAttribute) nextObject).getType().equals(Long.class))
      {
        throw new IllegalArgumentException("Can only handle MonitorableAttributes of type Long");
      }
    }
  }
  /**
   * {@inheritDoc}
   */
  @Deprecated
  public Object getValue()
  {
    Iterator it = attributes.iterator();
    
    long total = 0;
    
    while (it.hasNext())
    {
      MonitorableAttribute att = (MonitorableAttribute) it.next();
      long longValue = ((Long) att.getValue()).longValue();
      total += longValue;
    }
    
    return new Long(total);
  }

}
