package com.nornemex.legacydatasrc.monitoring;

import javax.management.AttributeChangeNotification;
import javax.management.MBeanNotificationInfo;

/**
 * Sends out notifications that the value of a MonitorableAttribute has
 * changed.
 * 
 * @see AttributeChangePoller
 */
@Deprecated
public interface NotificationDespatcher
{
  /**
   * Describes the notifications sent by a NotificationDespatcher: attribute
   * change notifications only.
   */
  @Deprecated
  MBeanNotificationInfo[] NOTIFICATION_INFO = new MBeanNotificationInfo[] {
      new MBeanNotificationInfo(new String[] {AttributeChangeNotification.ATTRIBUTE_CHANGE},
                                AttributeChangeNotification.class.getName(),
                                "Sent when an attribute value changes.")};

  /**
   * Sends a notification that the value of an attribute has changed.
   * 
   * @param attribute
   *          the attribute whose value has changed.
   * @param oldValue
   *          the value before the change.
   * @param newValue
   *          the value after the change.
   */
  @Deprecated
  void sendAttributeChangeNotification(MonitorableAttribute attribute,
                                       Object oldValue,
                                       Object newValue);
}
