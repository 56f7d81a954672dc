/*
 * Adds a helper ObjectName to the basic object name link.
 */
package com.nornemex.management.jmx.relations.links;

import javax.management.ObjectName;

public interface ComplexObjectNameLink extends ObjectNameLink
{
	ObjectName getHelperObjectName();
}
