/*
 * Keeps a local copy of one multi-valued attribute of one MBean, as a Set, and keeps it in step
 * through JMX notifications. getNotificationFilter and getNotificationListener hand out the pair a
 * caller registers for notifications. When a RelationSetNotification from the matching source and
 * attribute arrives, the inner listener adds or removes the element in the wrapped set and then
 * tells each registered update listener. The transient helpers are rebuilt both on construction
 * and on deserialization.
 */
package com.nornemex.management.jmx.relations;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * <p>
 * A relation set.
 * </p>
 */
public class RelationSet implements Set, Serializable 
{
	private static final long serialVersionUID = -8954734783204893L;

	private final ObjectName sourceObjectName;
	private final String attributeName;
	/**
	 * Sole storage for elements and the only state besides the two keys that is serialized.
	 */
	private final Set wrappedSet = new HashSet();

	/**
	 * Update listeners are transient, so a deserialized set starts with none and callers must
	 * register them again.
	 */
	private transient Set updateListenerSet;
	private transient RelationSetNotificationFilter notificationFilter;
	private transient RelationSetNotificationListener notificationListener;

	public RelationSet(ObjectName sourceObjectName, String attributeName)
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
		
		this.updateListenerSet = new HashSet();
		// The filter is built from the same source name and attribute name that the inner listener
		// checks again on each notification.
		this.notificationFilter = new RelationSetNotificationFilter(sourceObjectName, attributeName, true, true);
		this.notificationListener = new RelationSetNotificationListener();
	}
	
	/**
	 * defaultReadObject leaves the transient fields null, so they are rebuilt here; without this,
	 * addUpdateListener and the notification getters would fail after deserialization.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		s.defaultReadObject();
		
		this.updateListenerSet = new HashSet();
		this.notificationFilter = new RelationSetNotificationFilter(sourceObjectName, attributeName, true, true);
		this.notificationListener = new RelationSetNotificationListener();
	}
	
	/** @see java.util.Set#size() */
	public int size()
	{
		return wrappedSet.size();
	}

	/** @see java.util.Set#isEmpty() */
	public boolean isEmpty()
	{
		return wrappedSet.isEmpty();
	}

	/** @see java.util.Set#contains(java.lang.Object) */
	public boolean contains(Object element)
	{
		return wrappedSet.contains(element);
	}

	/** @see java.util.Set#iterator() */
	public Iterator iterator()
	{
		return wrappedSet.iterator();
	}

	/** @see java.util.Set#toArray() */
	public Object[] toArray()
	{
		return wrappedSet.toArray();
	}

	/** @see java.util.Set#toArray(Object[]) */
	public Object[] toArray(Object[] a)
	{
		return wrappedSet.toArray(a);
	}

	/** @see java.util.Set#add(java.lang.Object) */
	public boolean add(Object element)
	{
		// Direct mutations change only the local copy and notify no update listener; only
		// notification-driven changes reach listeners.
		return wrappedSet.add(element);
	}

	/** @see java.util.Set#remove(java.lang.Object) */
	public boolean remove(Object element)
	{
		return wrappedSet.remove(element);
	}

	/** @see java.util.Set#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection c)
	{
		return wrappedSet.containsAll(c);
	}

	/** @see java.util.Set#addAll(java.util.Collection) */
	public boolean addAll(Collection c)
	{
		return wrappedSet.addAll(c);
	}

	/** @see java.util.Set#retainAll(java.util.Collection) */
	public boolean retainAll(Collection c)
	{
		return wrappedSet.retainAll(c);
	}

	/** @see java.util.Set#removeAll(java.util.Collection) */
	public boolean removeAll(Collection c)
	{
		return wrappedSet.removeAll(c);
	}

	/** @see java.util.Set#clear() */
	public void clear()
	{
		wrappedSet.clear();
	}

	/** @see java.util.Set#equals(java.lang.Object) */
	public boolean equals(Object o)
	{
		// Compares elements only, so this set equals any Set with the same elements, whatever its
		// source name or attribute name.
		return this == o || wrappedSet.equals(o);
	}

	/** @see java.util.Set#hashCode() */
	public int hashCode()
	{
		return wrappedSet.hashCode();
	}

	public NotificationFilter getNotificationFilter()
	{
		return notificationFilter;
	}
	
	public NotificationListener getNotificationListener()
	{
		return notificationListener;
	}
	
	public boolean addUpdateListener(RelationSetUpdateListener updateListener)
	{
		if (updateListener == null)
		{
			throw new IllegalArgumentException("RelationSet.addUpdateListener: updateListener argument cannot be null");
		}
		
		// Returns false when an equal listener is already registered, since listeners are kept in
		// a HashSet.
		return updateListenerSet.add(updateListener);
	}
	
	public boolean removeUpdateListener(RelationSetUpdateListener updateListener)
	{
		if (updateListener == null)
		{
			throw new IllegalArgumentException("RelationSet.removeUpdateListener: updateListener argument cannot be null");
		}
		
		return updateListenerSet.remove(updateListener);
	}
	
	private void addElement(RelationSetNotification notification)
	{
		// The element is stored before callbacks run, so listeners see it in the set; callbacks
		// fire even when it was already present, because add's result is ignored.
		add(notification.getElementValue());
		
		// The HashSet iterator is fail-fast, so a callback that adds or removes an update listener
		// here throws ConcurrentModificationException.
		for (Iterator iter = updateListenerSet.iterator(); iter.hasNext(); )
		{
			RelationSetUpdateListener updateListener = (RelationSetUpdateListener)iter.next();
			updateListener.elementAdded(notification.getElementValue(), notification.getElementType());
		}
	}
	
	private void removeElement(RelationSetNotification notification)
	{
		// Removal happens before callbacks, and they fire even when the element was not present.
		remove(notification.getElementValue());
		
		for (Iterator iter = updateListenerSet.iterator(); iter.hasNext(); )
		{
			RelationSetUpdateListener updateListener = (RelationSetUpdateListener)iter.next();
			updateListener.elementRemoved(notification.getElementValue(), notification.getElementType());
		}
	}

	/**
	 * Inner, non-static class, so it reads the enclosing set's source and attribute names and
	 * updates that set directly.
	 */
	class RelationSetNotificationListener implements NotificationListener, Serializable
	{
		private static final long serialVersionUID = -4980328493298043L;
		
		public void handleNotification(Notification notification, Object handback)
		{
			// Other notification classes, other sources, other attributes and types other than
			// ELEMENT_ADDED or ELEMENT_REMOVED are silently ignored.
			if (notification instanceof RelationSetNotification && sourceObjectName.equals(notification.getSource()))
			{
				RelationSetNotification relationSetNotification = (RelationSetNotification)notification;
				if (attributeName.equals(relationSetNotification.getAttributeName()))
				{
					if (RelationSetNotification.ELEMENT_ADDED.equals(relationSetNotification.getType()))
					{
						addElement(relationSetNotification);
					}
					else if (RelationSetNotification.ELEMENT_REMOVED.equals(relationSetNotification.getType()))
					{
						removeElement(relationSetNotification);
					}
				}
			}
		}
		
		private ObjectName getSourceObjectName()
		{
			return sourceObjectName;
		}
		
		private String getAttributeName()
		{
			return attributeName;
		}
		
		/**
		 * Two listeners are equal when they track the same source and attribute, even if they
		 * belong to different RelationSet instances.
		 */
		public boolean equals(Object obj)
		{
			boolean result = false;
			
			if (this == obj)
			{
				result = true;
			}
			else if (obj instanceof RelationSetNotificationListener)
			{
				RelationSetNotificationListener notificationListener = (RelationSetNotificationListener)obj;
				result = sourceObjectName.equals(notificationListener.getSourceObjectName())
					&& attributeName.equals(notificationListener.getAttributeName());
			}
			
			return result;
		}
		
		public int hashCode()
		{
			// Sums the two key hashes, consistent with equals, which compares those same two
			// fields.
			return sourceObjectName.hashCode() + attributeName.hashCode();
		}
	}
}
