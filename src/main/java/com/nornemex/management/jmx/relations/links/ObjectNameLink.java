package com.nornemex.management.jmx.relations.links;

import javax.management.ObjectName;

/**
 * <p>
 * A link between two instances identified by <code>ObjectName</code>s.
 * </p>
 */
public interface ObjectNameLink
{
	ObjectName getObjectName();
	
	String getLinkName();
}
