package com.nornemex.legacydatasrc.monitoring;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TimerTask;

/**
 * An attribute whose value is the rate, per second, at which the sum of a set
 * of counters grows. The counters are sampled once a second on the timer
 * given; a sum that has gone down (the counters were reset) gives a rate of
 * 0 for that second.
 */
@Deprecated
public class RatingMonitorableAttributeWrapper extends AbstractMonitorableAttribute
{
  /**
   * Interval between samples, in milliseconds.
   */
  private static final long SAMPLE_INTERVAL_MILLIS = 1000;
  /**
   * Number of nanoseconds in a second.
   */
  private static final double SECOND_IN_NANOS = 1000000000.0;

  private final Set<MonitorableAttribute> wrappedAttributes;
  private long lastSum;
  private long lastSampleNanos;
  private volatile double rate = 0;

  /**
   * Creates the attribute and starts sampling the counters on the given
   * timer.
   * 
   * @param wrappedAttributes
   *          the counters whose sum is rated; values that are not Numbers are
   *          ignored.
   * @param type
   *          the advertised type of the attribute; its callers give Long.
   * @param canRead
   *          whether or not this attribute is readable.
   * @param canWrite
   *          whether or not this attribute is writeable.
   * @param name
   *          the name of the attribute.
   * @param description
   *          the description of the attribute.
   * @param timer
   *          the timer on which the counters are sampled, once a second.
   *          Cancelling it stops the sampling.
   */
  @Deprecated
  public RatingMonitorableAttributeWrapper(final Set<MonitorableAttribute> wrappedAttributes,
                                           final Class type,
                                           final boolean canRead,
                                           final boolean canWrite,
                                           final String name,
                                           final String description,
                                           final java.util.Timer timer)
  {
    super(name, description, type, canRead, canWrite);
    this.wrappedAttributes =
        Collections.unmodifiableSet(new LinkedHashSet<MonitorableAttribute>(wrappedAttributes));
    lastSum = sum();
    lastSampleNanos = System.nanoTime();
    timer.scheduleAtFixedRate(new TimerTask()
    {
      @Override
      public void run()
      {
        sample();
      }
    }, SAMPLE_INTERVAL_MILLIS, SAMPLE_INTERVAL_MILLIS);
  }

  /**
   * @return the counters whose sum is rated.
   */
  @Deprecated
  public Set<MonitorableAttribute> getWrappedAttributes()
  {
    return wrappedAttributes;
  }

  /**
   * @return the rate, per second, measured over the last sample interval,
   *         rounded to a Long.
   */
  @Deprecated
  public Object getValue()
  {
    return Long.valueOf(Math.round(rate));
  }

  /**
   * Takes one sample: the growth of the sum since the last sample, divided by
   * the time elapsed.
   */
  @Deprecated
  private synchronized void sample()
  {
    final long sum = sum();
    final long now = System.nanoTime();
    final long elapsed = now - lastSampleNanos;
    final long growth = sum - lastSum;
    if (growth <= 0 || elapsed <= 0)
    {
      rate = 0;
    }
    else
    {
      rate = growth * SECOND_IN_NANOS / elapsed;
    }
    lastSum = sum;
    lastSampleNanos = now;
  }

  /**
   * @return the sum of the current values of the wrapped counters.
   */
  @Deprecated
  private long sum()
  {
    long sum = 0;
    for (MonitorableAttribute attribute : wrappedAttributes)
    {
      final Object value = attribute.getValue();
      if (value instanceof Number)
      {
        sum += ((Number) value).longValue();
      }
    }
    return sum;
  }
}
