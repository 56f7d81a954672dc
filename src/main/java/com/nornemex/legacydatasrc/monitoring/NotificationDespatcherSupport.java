package com.nornemex.legacydatasrc.monitoring;

import java.util.concurrent.atomic.AtomicLong;

import javax.management.AttributeChangeNotification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

/**
 * A NotificationDespatcher that broadcasts its attribute change notifications
 * to the listeners added to it. An MBean delegates its NotificationEmitter
 * methods to an instance of this class and passes on the ObjectName it is
 * registered under, which becomes the source of the notifications.
 */
@Deprecated
public class NotificationDespatcherSupport extends NotificationBroadcasterSupport
    implements
      NotificationDespatcher
{
  private final AtomicLong sequenceNumber = new AtomicLong();
  private volatile ObjectName registrationObjectName;

  /**
   * Creates a despatcher whose notification info is
   * {@link NotificationDespatcher#NOTIFICATION_INFO}.
   */
  @Deprecated
  public NotificationDespatcherSupport()
  {
    super(NOTIFICATION_INFO);
  }

  /**
   * Records the name the owning MBean is registered under.
   * 
   * @param registrationObjectName
   *          the name of the owning MBean.
   * @return the name passed in, so that it can be returned from
   *         <code>MBeanRegistration.preRegister</code>.
   */
  @Deprecated
  public ObjectName setRegistrationObjectName(final ObjectName registrationObjectName)
  {
    this.registrationObjectName = registrationObjectName;
    return registrationObjectName;
  }

  /**
   * @return the name the owning MBean is registered under, or null before it
   *         is registered.
   */
  @Deprecated
  public ObjectName getRegistrationObjectName()
  {
    return registrationObjectName;
  }

  /**
   * Broadcasts an AttributeChangeNotification to the listeners. Its source is
   * the registered ObjectName, or this despatcher if there is none yet.
   * 
   * @param attribute
   *          the attribute whose value has changed.
   * @param oldValue
   *          the value before the change.
   * @param newValue
   *          the value after the change.
   */
  @Deprecated
  public void sendAttributeChangeNotification(final MonitorableAttribute attribute,
                                              final Object oldValue,
                                              final Object newValue)
  {
    final ObjectName name = registrationObjectName;
    final Object source = (name != null) ? name : this;
    sendNotification(new AttributeChangeNotification(source,
                                                     sequenceNumber.incrementAndGet(),
                                                     System.currentTimeMillis(),
                                                     "Attribute " + attribute.getName()
                                                         + " has changed",
                                                     attribute.getName(),
                                                     attribute.getType().getName(),
                                                     oldValue,
                                                     newValue));
  }
}
