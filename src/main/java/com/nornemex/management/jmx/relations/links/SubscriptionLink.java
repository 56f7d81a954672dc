/*
 * Describes a subscription that joins a session to a cached object, seen from one end of that
 * relation. The linkFromSession flag picks which end the link points at: getObjectName and
 * getLinkName return the cached object's name and label when it is true, and the session's when it
 * is false. The other getters expose every stored field directly. All eight fields are required,
 * and equality and hashing cover all of them, including the flag.
 */
package com.nornemex.management.jmx.relations.links;

import java.io.Serializable;

import javax.management.ObjectName;

public class SubscriptionLink implements ComplexObjectNameLink, Serializable
{
	private static final long serialVersionUID = 17539481451876L;
	
	/**
	 * True when the link is viewed from the session, so its target is the cached object.
	 */
	private final boolean linkFromSession;
	private final ObjectName cachedObjectObjectName;
	private final ObjectName sessionObjectName;
	private final ObjectName helperObjectName;
	private final String cachedObject;
	private final String sessionId;
	private final String subscriptionId;
	private final String subscriptionName;
	
	public SubscriptionLink(
		boolean linkFromSession,
		ObjectName cachedObjectObjectName,
		ObjectName sessionObjectName,
		ObjectName helperObjectName,
		String cachedObject,
		String sessionId,
		String subscriptionId,
		String subscriptionName)
	{
		if (cachedObjectObjectName == null)
		{
			throw new IllegalArgumentException("SubscriptionLink: cachedObjectObjectName argument cannot be null");
		}
		if (sessionObjectName == null)
		{
			throw new IllegalArgumentException("SubscriptionLink: sessionObjectName argument cannot be null");
		}
		// The helper name is required even though neither getObjectName nor getLinkName uses it;
		// it is reachable only through getHelperObjectName.
		if (helperObjectName == null)
		{
			throw new IllegalArgumentException("SubscriptionLink: helperObjectName argument cannot be null");
		}
		if (cachedObject == null)
		{
			throw new IllegalArgumentException("SubscriptionLink: cachedObject argument cannot be null");
		}
		if (sessionId == null)
		{
			throw new IllegalArgumentException("SubscriptionLink: sessionId argument cannot be null");
		}
		if (subscriptionId == null)
		{
			throw new IllegalArgumentException("SubscriptionLink: subscriptionId argument cannot be null");
		}
		if (subscriptionName == null)
		{
			throw new IllegalArgumentException("SubscriptionLink: subscriptionName argument cannot be null");
		}

		this.linkFromSession = linkFromSession;
		this.cachedObjectObjectName = cachedObjectObjectName;
		this.sessionObjectName = sessionObjectName;
		this.helperObjectName = helperObjectName;
		this.cachedObject = cachedObject;
		this.sessionId = sessionId;
		this.subscriptionId = subscriptionId;
		this.subscriptionName = subscriptionName;
	}
	
	public ObjectName getObjectName()
	{
		return linkFromSession ? cachedObjectObjectName : sessionObjectName;
	}

	public String getLinkName()
	{
		// For example, with linkFromSession false, sessionId "s1", subscriptionId "7" and
		// subscriptionName "prices", the label is "s1 (7 prices)". With the flag true, the cached
		// object string replaces "s1".
		return (linkFromSession ? cachedObject : sessionId) + " (" + subscriptionId + " " + subscriptionName + ")";
	}
	
	public ObjectName getCachedObjectObjectName()
	{
		return cachedObjectObjectName;
	}

	public ObjectName getSessionObjectName()
	{
		return sessionObjectName;
	}

	public ObjectName getHelperObjectName()
	{
		return helperObjectName;
	}

	public String getCachedObject()
	{
		return cachedObject;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public String getSubscriptionId()
	{
		return subscriptionId;
	}

	public String getSubscriptionName()
	{
		return subscriptionName;
	}

	public boolean equals(Object obj)
	{
		boolean result = false;
		
		if (obj == this)
		{
			result = true;
		}
		else if (obj instanceof SubscriptionLink)
		{
			SubscriptionLink link = (SubscriptionLink)obj;
			// The flag is part of equality, so the two views of the same subscription, one from
			// each end, are different links.
			result = linkFromSession == link.linkFromSession
				&& cachedObjectObjectName.equals(link.cachedObjectObjectName)
				&& sessionObjectName.equals(link.sessionObjectName)
				&& helperObjectName.equals(link.helperObjectName)
				&& cachedObject.equals(link.cachedObject)
				&& sessionId.equals(link.sessionId)
				&& subscriptionId.equals(link.subscriptionId)
				&& subscriptionName.equals(link.subscriptionName);
		}
		
		return result;
	}
	
	public int hashCode()
	{
		// The flag adds 17 or 91, so the two views of one subscription, which share every other
		// field, normally get different hash codes.
		return (linkFromSession ? 17 : 91) + cachedObjectObjectName.hashCode()
			+ sessionObjectName.hashCode() + helperObjectName.hashCode() + cachedObject.hashCode()
			+ sessionId.hashCode() + subscriptionId.hashCode() + subscriptionName.hashCode();
	}
	
	public String toString()
	{
		// Uses the same direction-dependent label as getLinkName.
		return getLinkName();
	}
}
