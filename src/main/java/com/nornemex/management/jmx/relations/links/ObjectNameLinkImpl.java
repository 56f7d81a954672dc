/*
 * Holds a non-null ObjectName paired with a display name for a link. Equality covers both fields,
 * so links can serve as set or map keys, and toString returns just the display name.
 */
package com.nornemex.management.jmx.relations.links;

import java.io.Serializable;

import javax.management.ObjectName;

public class ObjectNameLinkImpl implements ObjectNameLink, Serializable
{
	private static final long serialVersionUID = 57375342757894237L;
	
	private final ObjectName objectName;
	private final String linkName;
	
	public ObjectNameLinkImpl(ObjectName objectName, String linkName)
	{
		if (objectName == null)
		{
			throw new IllegalArgumentException(getClass().getName() + ": objectName argument cannot be null");
		}
		if (linkName == null)
		{
			throw new IllegalArgumentException(getClass().getName() + ": linkName argument cannot be null");
		}
		
		this.objectName = objectName;
		this.linkName = linkName;
	}

	public ObjectName getObjectName()
	{
		return objectName;
	}

	public String getLinkName()
	{
		return linkName;
	}

	public boolean equals(Object obj)
	{
		boolean result = false;
		
		if (obj == this)
		{
			result = true;
		}
		else if (obj instanceof ObjectNameLinkImpl)
		{
			ObjectNameLinkImpl link = (ObjectNameLinkImpl)obj;
			// Only another ObjectNameLinkImpl can be equal; any other implementation with the same
			// name and link text is not.
			result = objectName.equals(link.objectName) && linkName.equals(link.linkName);
		}
		
		return result;
	}
	
	public int hashCode()
	{
		return objectName.hashCode() + linkName.hashCode();
	}
	
	public String toString()
	{
		return linkName;
	}
}
