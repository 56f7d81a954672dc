package com.nornemex.legacydatasrc.monitoring;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * A simple implementation of MonitorableAttribute that aggregates multiple
 * FloatMonitorableAttributes together
 */

@Deprecated
public class AggregatingFloatMonitorableAttribute extends AbstractMonitorableAttribute
{
  private Set<MonitorableAttribute> attributes;
  private DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
  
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
   *          MonitorableAttribute or if they are not type Float
   */
  @Deprecated
  public AggregatingFloatMonitorableAttribute(String name,
                                              String description,
                                              Set<MonitorableAttribute> attributes)
  {
    super(name, description, Float.class, true, false);
    
    this.attributes = attributes;
    
    // The check runs only here, against the set as it is now. The set is kept by reference, so
    // entries added afterwards are not checked.
    Iterator counterIterator = attributes.iterator();
    while (counterIterator.hasNext())
    {
      Object nextObject = counterIterator.next();
      if (!(nextObject instanceof MonitorableAttribute)
          || !((MonitorableAttribute) nextObject).getType().equals(Float.class))
      {
        throw new IllegalArgumentException("Can only handle MonitorableAttributes of type Float");
      }
    }
  }
  /**
   * {@inheritDoc}
   */
  @Deprecated
  public Object getValue()
  {
    Iterator<MonitorableAttribute> it = attributes.iterator();
    
    float total = 0;
    
    while (it.hasNext())
    {
      MonitorableAttribute att = it.next();
      float floatValue = ((Float) att.getValue()).floatValue();
      // NaN and infinite values are skipped so one bad source cannot make the whole total NaN or
      // infinite, and an empty set gives 0.0.
      if (!Float.isNaN(floatValue) && !Float.isInfinite(floatValue))
      {
        total += floatValue;
      }
    }
    
    // Rounds to one decimal with Locale.ROOT, so the separator is always '.' and the Float parse
    // works, for example 1.26 plus 2.0 gives "3.3".
    return new Float(df.format(total));
  }
}
