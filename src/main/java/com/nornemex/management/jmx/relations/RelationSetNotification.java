/*
 * Builds a JMX notification that reports one element being added to or removed from a named
 * attribute's set. It carries the attribute name, the element value and the element's type name.
 * The type string comes from the nested NotificationType constants, so listeners can compare it
 * against ELEMENT_ADDED or ELEMENT_REMOVED. All three payload fields are checked for null and
 * fixed at construction.
 */
package com.nornemex.management.jmx.relations;

import javax.management.Notification;

/**
 * <p>
 * Relation set notification object.
 * </p>
 */
public class RelationSetNotification extends Notification
{
	private static final long serialVersionUID = 48903275666280432L;
	
	/** The element added event type. */
	public static final String ELEMENT_ADDED = "nornemex.relationset.element.added";
	
	/** The element removed event type. */
	public static final String ELEMENT_REMOVED = "nornemex.relationset.element.removed";

	private final String attributeName;
	private final Object elementValue;
	private final String elementType;
	
	public RelationSetNotification(
		final NotificationType type,
		final Object source,
		final long sequenceNumber,
		final String message,
		final String attributeName,
		final Object elementValue,
		final String elementType)
	{
		// The type is resolved through a static helper because the superclass call must come
		// first. That helper is where a null type is rejected, before the other argument checks
		// run.
		super(getType(type), source, sequenceNumber, message);
		
		if (attributeName == null)
		{
			throw new IllegalArgumentException(getClass().getName() + ": attributeName argument cannot be null");
		}
		if (elementValue == null)
		{
			throw new IllegalArgumentException(getClass().getName() + ": elementValue argument cannot be null");
		}
		if (elementType == null)
		{
			throw new IllegalArgumentException(getClass().getName() + ": elementType argument cannot be null");
		}
		
		this.attributeName = attributeName;
		this.elementValue = elementValue;
		this.elementType = elementType;
	}
	
	private static String getType(NotificationType type)
	{
		if (type == null)
		{
			throw new IllegalArgumentException(RelationSetNotification.class.getName() + ": type argument cannot be null");
		}
		return type.getType();
	}

	public String getAttributeName()
	{
		return attributeName;
	}

	public Object getElementValue()
	{
		return elementValue;
	}
	
	public String getElementType()
	{
		return elementType;
	}
	
	/**
	 * Its constructor is private, so code in other files can only use the two constants below.
	 * This keeps every notification type one of the two strings the filter recognizes.
	 */
	public static class NotificationType
	{
		/** The element added notification type. */
		public static final NotificationType ELEMENT_ADDED_TYPE = new NotificationType(RelationSetNotification.ELEMENT_ADDED);
		/** The element removed notification type. */
		public static final NotificationType ELEMENT_REMOVED_TYPE = new NotificationType(RelationSetNotification.ELEMENT_REMOVED);
		
		private final String type;
		
		private NotificationType(String type)
		{
			this.type = type;
		}
		
		public String getType()
		{
			return type;
		}
	}
}
