package com.nornemex.management.jmx.relations;

/**
 * <p>
 * Listener for updates to a relation set.
 * </p>
 */
public interface RelationSetUpdateListener
{
	void elementAdded(Object element, String elementType);

	void elementRemoved(Object element, String elementType);
}
