/*
 * Decides which relation set notifications reach a listener. A notification passes only if it is a
 * RelationSetNotification, its source equals the configured ObjectName, its attribute name
 * matches, and its type is one the two flags enable. equals and hashCode compare all four fields,
 * so two filters built with the same arguments count as the same filter.
 */
package com.nornemex.management.jmx.relations;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.ObjectName;

/**
 * <p>
 * Relation set notification filter.
 * </p>
 */
public class RelationSetNotificationFilter implements NotificationFilter
{
	private static final long serialVersionUID = -15648456131681445L;
	
	private final ObjectName sourceObjectName;
	private final String attributeName;
	private final boolean notifyOfAddedElements;
	private final boolean notifyOfRemovedElements;
	
	public RelationSetNotificationFilter(
		ObjectName sourceObjectName,
		String attributeName,
		boolean notifyOfAddedElements,
		boolean notifyOfRemovedElements)
	{
		if (sourceObjectName == null)
		{
			throw new IllegalArgumentException(getClass().getName() + ": sourceObjectName argument cannot be null");
		}
		if (attributeName == null)
		{
			throw new IllegalArgumentException(getClass().getName() + ": attributeName argument cannot be null");
		}
		
		this.sourceObjectName = sourceObjectName;
		this.attributeName = attributeName;
		this.notifyOfAddedElements = notifyOfAddedElements;
		this.notifyOfRemovedElements = notifyOfRemovedElements;
	}
	
	public boolean isNotificationEnabled(Notification notification)
	{
		boolean result = false;
		// The source is compared by ObjectName equality, so a notification whose source is the
		// MBean object itself rather than its name is rejected.
		if (notification instanceof RelationSetNotification && sourceObjectName.equals(notification.getSource()))
		{
			RelationSetNotification relationSetNotification = (RelationSetNotification)notification;
			if (attributeName.equals(relationSetNotification.getAttributeName()))
			{
				// With only notifyOfAddedElements set, an ELEMENT_ADDED notification yields true
				// and an ELEMENT_REMOVED one yields false. With both flags false, nothing passes.
				result = (notifyOfAddedElements && RelationSetNotification.ELEMENT_ADDED.equals(relationSetNotification.getType()))
					|| (notifyOfRemovedElements && RelationSetNotification.ELEMENT_REMOVED.equals(relationSetNotification.getType()));
			}
		}
		return result;
	}
	
	public boolean equals(Object obj)
	{
		boolean result = false;
		
		if (this == obj)
		{
			result = true;
		}
		else if (obj instanceof RelationSetNotificationFilter)
		{
			RelationSetNotificationFilter notificationFilter = (RelationSetNotificationFilter)obj;
			result = sourceObjectName.equals(notificationFilter.sourceObjectName)
				&& attributeName.equals(notificationFilter.attributeName)
				&& notifyOfAddedElements == notificationFilter.notifyOfAddedElements
				&& notifyOfRemovedElements == notificationFilter.notifyOfRemovedElements;
		}
		
		return result;
	}
	
	public int hashCode()
	{
		// The flag offsets differ, so filters that differ only in their flags usually hash apart:
		// added only adds 37, removed only adds 97, and both add 134.
		int hash = sourceObjectName.hashCode() + attributeName.hashCode();
		if (notifyOfAddedElements)
		{
			hash += 37;
		}
		if (notifyOfRemovedElements)
		{
			hash += 97;
		}
		return hash;
	}
}
