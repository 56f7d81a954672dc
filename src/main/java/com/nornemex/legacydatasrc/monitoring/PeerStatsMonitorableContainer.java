package com.nornemex.legacydatasrc.monitoring;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;

/**
 * Holds the traffic statistics of one peer: the bytes read and written, the
 * number of messages read and written in each category, and the rates at
 * which bytes and messages flow. Offers the operation
 * <code>reset-counters</code>, which sets every count back to 0.
 * <p>
 * Attribute names: <code>bytes-read</code>, <code>bytes-written</code>,
 * <code>&lt;category&gt;-read</code> and <code>&lt;category&gt;-written</code>
 * for each category (updates, notfound, readdeny, writedeny, deleteobject,
 * unavailable, requests, discards, info, status, heartbeats), and the rates
 * per second <code>bytes-read-rate</code>, <code>bytes-written-rate</code>,
 * <code>messages-read-rate</code> and <code>messages-written-rate</code>.
 */
@Deprecated
public class PeerStatsMonitorableContainer
{
  /**
   * The name of the operation that resets the counters.
   */
  private static final String RESET_COUNTERS_OPERATION_NAME = "reset-counters";
  /**
   * The message categories counted, as named by SentPacketCategoriser and
   * PeerMonitor.
   */
  private static final String[] CATEGORIES = {
      "updates", "notfound", "readdeny", "writedeny", "deleteobject",
      "unavailable", "requests", "discards", "info", "status", "heartbeats"};

  private final java.util.Timer timer;
  private final LongMonitorableAttribute bytesReadCount;
  private final LongMonitorableAttribute bytesWrittenCount;
  private final Map<String, LongMonitorableAttribute> readCountsByCategory =
      new LinkedHashMap<String, LongMonitorableAttribute>();
  private final Map<String, LongMonitorableAttribute> writtenCountsByCategory =
      new LinkedHashMap<String, LongMonitorableAttribute>();
  private final Map<String, MonitorableAttribute> attributesByName =
      new LinkedHashMap<String, MonitorableAttribute>();
  private final Collection<InvokableOperation> operations;
  private final Invokable invokable = new Invokable()
  {
    @Deprecated
    public Object invoke(final String methodName,
                         final Object[] arguments,
                         final String[] signature) throws NoSuchMethodException
    {
      if (RESET_COUNTERS_OPERATION_NAME.equals(methodName))
      {
        resetCounters();
        return "Counters reset";
      }
      throw new NoSuchMethodException(methodName);
    }
  };

  /**
   * Creates the counters and starts the rates.
   * 
   * @param timer
   *          the timer on which the rates are sampled; it is returned by
   *          {@link #getAllTimers()} so that it is cancelled when the
   *          DataSource stops.
   */
  @Deprecated
  public PeerStatsMonitorableContainer(final java.util.Timer timer)
  {
    this.timer = timer;

    bytesReadCount = addCounter("bytes-read", "Total bytes received");
    bytesWrittenCount = addCounter("bytes-written", "Total bytes sent");
    for (String category : CATEGORIES)
    {
      readCountsByCategory.put(category,
                               addCounter(category + "-read", "Number of " + category
                                   + " messages received"));
      writtenCountsByCategory.put(category,
                                  addCounter(category + "-written", "Number of " + category
                                      + " messages sent"));
    }

    addRate("bytes-read-rate", "Bytes received per second",
            Collections.<MonitorableAttribute> singleton(bytesReadCount));
    addRate("bytes-written-rate", "Bytes sent per second",
            Collections.<MonitorableAttribute> singleton(bytesWrittenCount));
    addRate("messages-read-rate", "Messages received per second",
            new LinkedHashSet<MonitorableAttribute>(readCountsByCategory.values()));
    addRate("messages-written-rate", "Messages sent per second",
            new LinkedHashSet<MonitorableAttribute>(writtenCountsByCategory.values()));

    operations = Collections.singletonList(
        new InvokableOperation(RESET_COUNTERS_OPERATION_NAME,
                               "Reset Counters",
                               new MBeanParameterInfo[0],
                               String.class.getName(),
                               MBeanOperationInfo.ACTION));
  }

  /**
   * @return the counter of bytes received from the peer.
   */
  @Deprecated
  public LongMonitorableAttribute getBytesReadCount()
  {
    return bytesReadCount;
  }

  /**
   * @return the counter of bytes sent to the peer.
   */
  @Deprecated
  public LongMonitorableAttribute getBytesWrittenCount()
  {
    return bytesWrittenCount;
  }

  /**
   * @param category
   *          a message category, e.g. "updates".
   * @return the counter of messages of that category received, or null if
   *         the category is unknown.
   */
  @Deprecated
  public LongMonitorableAttribute getReadMonitorableAttribute(final String category)
  {
    return readCountsByCategory.get(category);
  }

  /**
   * @param category
   *          a message category, e.g. "updates".
   * @return the counter of messages of that category sent, or null if the
   *         category is unknown.
   */
  @Deprecated
  public LongMonitorableAttribute getWrittenMonitorableAttribute(final String category)
  {
    return writtenCountsByCategory.get(category);
  }

  /**
   * @return all the counters and rates.
   */
  @Deprecated
  public Collection<MonitorableAttribute> getMonitorableAttributes()
  {
    return Collections.unmodifiableCollection(attributesByName.values());
  }

  /**
   * @param name
   *          the name of the attribute.
   * @return the counter or rate with the given name, or null if there is
   *         none.
   */
  @Deprecated
  public MonitorableAttribute getMonitorableAttribute(final String name)
  {
    return attributesByName.get(name);
  }

  /**
   * @return the operation <code>reset-counters</code>.
   */
  @Deprecated
  public Collection<InvokableOperation> getOperations()
  {
    return operations;
  }

  /**
   * @return the Invokable that carries out <code>reset-counters</code>.
   */
  @Deprecated
  public Invokable getInvokable()
  {
    return invokable;
  }

  /**
   * @return the timer the rates are sampled on.
   */
  @Deprecated
  public List<java.util.Timer> getAllTimers()
  {
    final List<java.util.Timer> timers = new ArrayList<java.util.Timer>();
    timers.add(timer);
    return timers;
  }

  /**
   * Sets every counter back to 0.
   */
  @Deprecated
  private void resetCounters()
  {
    bytesReadCount.setValue(0);
    bytesWrittenCount.setValue(0);
    for (LongMonitorableAttribute counter : readCountsByCategory.values())
    {
      counter.setValue(0);
    }
    for (LongMonitorableAttribute counter : writtenCountsByCategory.values())
    {
      counter.setValue(0);
    }
  }

  /**
   * Creates a counter and adds it to the attributes.
   */
  @Deprecated
  private LongMonitorableAttribute addCounter(final String name, final String description)
  {
    final LongMonitorableAttribute counter = new Counter(name, description);
    attributesByName.put(name, counter);
    return counter;
  }

  /**
   * Creates a rate over the given counters and adds it to the attributes.
   */
  @Deprecated
  private void addRate(final String name,
                       final String description,
                       final Set<MonitorableAttribute> counters)
  {
    attributesByName.put(name, new RatingMonitorableAttributeWrapper(counters,
                                                                     Long.class,
                                                                     true,
                                                                     false,
                                                                     name,
                                                                     description,
                                                                     timer));
  }

  /**
   * A read-only LongMonitorableAttribute that is safe to increment from the
   * threads that send to the peer and to read from monitoring threads.
   */
  @Deprecated
  private static final class Counter extends LongMonitorableAttribute
  {
    @Deprecated
    Counter(final String name, final String description)
    {
      super(name, description, true, false);
    }

    @Override
    @Deprecated
    public synchronized Object getValue()
    {
      return super.getValue();
    }

    @Override
    @Deprecated
    public synchronized void incrementBy(final long toAdd)
    {
      super.incrementBy(toAdd);
    }

    @Override
    @Deprecated
    public synchronized void setValue(final long newValue)
    {
      super.setValue(newValue);
    }
  }
}
