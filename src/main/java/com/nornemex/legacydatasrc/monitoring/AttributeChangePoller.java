package com.nornemex.legacydatasrc.monitoring;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Polls attribute values at every timer interval and sends out attribute
 * change notifications if a value has changed.
 */
@Deprecated
public class AttributeChangePoller implements TimedThing
{
  private final Set<AttributeWithPreviouslyPolledValue> attributes =
      new HashSet<AttributeWithPreviouslyPolledValue>();

  private final NotificationDespatcher notificationDespatcher;

  /**
   * Creates a new attribute change poller that is prodded by the given
   * timer at every interval.
   */
  @Deprecated
  public AttributeChangePoller(final Timer timer,
                               final NotificationDespatcher notificationDespatcher)
  {
    this.notificationDespatcher = notificationDespatcher;
    // The despatcher is assigned before this registration, so it is already set when the timer
    // starts prodding.
    timer.atEveryInterval(this);
  }

  /**
   * Adds a property to the list of variables to be polled. The value for the
   * new element will be found by calling
   * MonitorableAttribute.getValue().
   * 
   * @param attribute
   *          the attribute to include in polling calls.
   */
  @Deprecated
  public void addPolledAttribute(final MonitorableAttribute attribute)
  {
    // Entries are equal by attribute name, so adding a second attribute with an existing name is
    // ignored and the first stays polled. The starting value is read here, when the attribute is
    // added.
    attributes.add(new AttributeWithPreviouslyPolledValue(attribute));
  }

  /**
   * Causes the values to be retrieved and compared against their previous
   * value. When a value has changed the listeners are informed of the change
   * via the NotificationDespatcher.
   * 
   * @see com.nornemex.legacydatasrc.monitoring.NotificationDespatcher
   */
  @Deprecated
  public void prod()
  {
    for (AttributeWithPreviouslyPolledValue attribute : attributes)
    {
      // The old value has to be read first because getPolledValue overwrites it with the new one.
      final Object oldValue = attribute.getPreviouslyPolledValue();
      final Object newValue = attribute.getPolledValue();

      // deepEquals compares array contents and treats two nulls as equal, so only a real change is
      // sent.
      if (!Objects.deepEquals(oldValue, newValue))
      {
        notificationDespatcher.sendAttributeChangeNotification(attribute.getAttribute(),
                                                               oldValue,
                                                               newValue);
      }
    }
  }

  /**
   * Used to store the values of the attributes that were last polled.
   * 
   */
  @Deprecated
  private static class AttributeWithPreviouslyPolledValue
  {
    private final MonitorableAttribute attribute;
    private final int theHashCode;
    private Object previouslyPolledValue;

    /**
     * Constructs a holder for a polled attribute.
     * 
     * @param attribute
     *          the attribute being monitored by the AttributeChangePoller.
     */
    @Deprecated
    AttributeWithPreviouslyPolledValue(final MonitorableAttribute attribute)
    {
      this.attribute = attribute;
      previouslyPolledValue = attribute.getValue();

      // the hashcode of an attribute doesn't change.
      theHashCode = attribute.getName().hashCode();
    }
    /**
     * The previous polled value of this attribute.
     * 
     * This is the value that was calculated in the previous prod cycle of
     * the AttributeChangePoller.
     * 
     * @return the previously polled value of this attribute.
     */
    @Deprecated
    public Object getPreviouslyPolledValue()
    {
      return previouslyPolledValue;
    }
    /**
     * The latest polled value of this attribute.
     * 
     * This is the value that is calculated within this method.
     * 
     * @return the polled value of this attribute.
     */
    @Deprecated
    public Object getPolledValue()
    {
      final Object newValue = attribute.getValue();
      // Each poll becomes the baseline for the next, so a change is reported once and not again on
      // later prods.
      previouslyPolledValue = newValue;
      return newValue;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public int hashCode()
    {
      // Hash and equality both go by attribute name only, which keeps them consistent for the
      // HashSet.
      return theHashCode;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public boolean equals(final Object that)
    {
      return (that instanceof AttributeWithPreviouslyPolledValue)
          && equals((AttributeWithPreviouslyPolledValue) that);
    }
    /**
     * {@inheritDoc}
     */
    @Deprecated
    public boolean equals(final AttributeWithPreviouslyPolledValue that)
    {
      return this == that
          || attribute.getName().equals(that.attribute.getName());
    }
    /**
     * @return the attribute being wrapped by this object.
     */
    @Deprecated
    public MonitorableAttribute getAttribute()
    {
      return attribute;
    }
  }

}
