package com.nornemex.legacydatasrc.monitoring.jmx.mbeans;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ReflectionException;

/**
 * A component which exposes values through a JMX interface.  
 * You can create a MBeanInfo class and define:
 * <ul>
 * <li>the attributes exposed by the the MBean.
 * <li>the java types of the attributes.
 * <li>a short description of each attribute.
 * <li>whether the attributes are readable and/or writable.
 * </ul>
 * You will also need to implement the getValue/setValue methods
 * to gain access to the values of the attributes.
 * <p>  
 * Notifications of attribute changes will be sent out if createAttributeChangeNotificationInfo
 * is called and notifications are turned on in the MBeanInfo passed.
 * If notifications are turned on, you should make sure to call <code>sendNotifications</code> 
 * each time one of your components attributes has changed.
 * 
 * @see AttributeChangeNotification
 *
 */
@Deprecated
public abstract class SimpleDynamicMBean extends NotificationBroadcasterSupport
	implements DynamicMBean
{

	/**
	 * Simple constructor; setMBeanInfo must be called afterwards to
	 * define the attributes of the mbean.
	 */
	@Deprecated
	public SimpleDynamicMBean()
	{
	}

	/**
	 * Returns the value of the attribute
	 * @param  attr the name of the attribute to look up the value for
	 * @return the value of the attribute, returns null if the attribute is not known.
	 */
	@Deprecated
	public abstract Object getValue(String attr);

	/**
	 * Allows attributes to be set.
	 * @param attr the attribute to be set.
	 * @param value the value of the attribute.
	 * @throws Exception if there was a problem whilst trying to set the attribute.
	 */
	@Deprecated
	public void setValue(String attr, Object value) throws Exception
	{
	}

	/**
	 * Looks up the value of the attribute passed in.
	 * @param attrName the name of the attribute to look up
	 * @return the value of the attribute
	 * @exception AttributeNotFoundException if the attribute passed in does not exist
	 */
	@Deprecated
	public Object getAttribute(String attrName) throws AttributeNotFoundException, MBeanException, ReflectionException
	{
		// Until setMBeanInfo has run, the map is empty and every name is rejected.
		if (validAttributeNamesMap.containsKey(attrName))
		{
			return getValue(attrName);
		}
		throw new AttributeNotFoundException(attrName);
	}

	/**
	 * @param attribute the attribute to set
	 * @exception AttributeNotFoundException is thrown if the attribute does not exist
	 * @exception InvalidAttributeValueException if the attribute cannot be set.
	 */
	@Deprecated
	public void setAttribute(Attribute attribute) 
	throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException
	{	
		// isWritable on the attribute info is not checked. Any known name reaches setValue, and
		// the default setValue accepts and ignores it.
		if (validAttributeNamesMap.containsKey(attribute.getName()))
		{
			try
			{
				setValue(attribute.getName(), attribute.getValue());
			}
			catch (Exception e)
			{
				// Only the message of the failure is kept; the original exception is not attached
				// as the cause.
				throw new InvalidAttributeValueException(e.getMessage());
			}
		}
		else throw new AttributeNotFoundException(attribute.getName());
	}

	/**
	 * Looks up the values of the attributes which are specified in the attributeNames array
	 * @param attributeNames the array of attribute names to look up.
	 * @return an @link{javax.management.AttributeList} containing the converted @link{Attribute}s.
	 */
	@Deprecated
	public AttributeList getAttributes(String[] attributeNames)
	{
		AttributeList attributeList = new AttributeList();
		// Unknown or failing names are skipped after printing the trace, so the result can be
		// shorter than the input and holds no entry for them.
		for (int i = 0; i < attributeNames.length; i++) 
		{
			Attribute nextAttribute = null;
			try
			{
				Object value = getAttribute(attributeNames[i]);
				nextAttribute = new Attribute(attributeNames[i], value);
			}
			catch (AttributeNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (MBeanException e)
			{
				e.printStackTrace();
			}
			catch (ReflectionException e)
			{
				e.printStackTrace();
			}
			if (nextAttribute != null)
			{
				attributeList.add(nextAttribute);
			}
		}
		return attributeList;
	}

	/**
	 * Sets each known attribute in the list; unknown attributes are skipped.
	 * @return the attributes that were set.
	 */
	@Deprecated
	public AttributeList setAttributes(AttributeList attributes)
	{
		AttributeList attributeList = new AttributeList();
		for (int i = 0; i < attributes.size(); i++) 
		{
			Attribute nextAttribute = (Attribute)attributes.get(i);
			// Unknown names are skipped silently and left out of the returned list.
			if (validAttributeNamesMap.containsKey(nextAttribute.getName()))
			{
				try
				{
					setValue(nextAttribute.getName(), nextAttribute.getValue());
				}
				catch (Exception e)
				{
					// One failing setValue aborts the whole batch. Attributes earlier in the list
					// stay set, and none of them are returned.
					throw new RuntimeException("failure while trying to set value", e);
				} 
				attributeList.add(nextAttribute);
			}
		}
		return attributeList;
	}

	/**
	 * Not implemented - always returns null.
	 */
	@Deprecated
	public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException
	{
		// Every operation name gets null; no operations are dispatched.
		return null;
	}

	/**
	 * @return the information about this instance of the @link{SimpleDynamicMbean}
	 */
	@Deprecated
	public MBeanInfo getMBeanInfo()
	{
		return mbeanInfo;
	}

	/**
	 * Sets the MBeanInfo used by this SimpleDynamicMBean.
	 * You must have created the @link{javax.management.MBeanInfo} first using the specialised MBean info
	 * creation classes.
	 * @param info the MBeanInfo object to use for this mbean
	 */
	@Deprecated
	public void setMBeanInfo(MBeanInfo info)
	{
		mbeanInfo = info;
		// Create the name based map of valid attributes and their descriptions
		MBeanAttributeInfo[] attributes = mbeanInfo.getAttributes();
		// Entries are only added, never removed. Calling this again with a different info keeps
		// names from the earlier one valid. The info is stored before the loop, so a null info is
		// kept and then throws here.
		for (int i = 0; i < attributes.length; i++)
		{
			validAttributeNamesMap.put(attributes[i].getName(), attributes[i]);
		}
	}

	/**
	 * Sends out an @link{AttributeChangeNotification} which gets broadcast to all 
	 * registered listeners.
	 */
	@Deprecated
	public void sendAttributeChangeNotification(String attributeName, Object newValue, Object oldValue)
	{
		if (validAttributeNamesMap.containsKey(attributeName))
		{
			MBeanAttributeInfo info = (MBeanAttributeInfo)validAttributeNamesMap.get(attributeName);
			// The sequence number starts at 0 and goes up by one per notification sent. The
			// reported type is the runtime class of the new value, falling back to the declared
			// attribute type only when the new value is null.
			Notification toSend = new AttributeChangeNotification(this, notificationSequenceNumber++, new Date().getTime(),
				"Attribute " + attributeName + " was changed...", attributeName, 
				(newValue != null) ? newValue.getClass().getName() : info.getType(), oldValue, newValue);
			// User data carries the new value as well, so listeners can read it without casting to
			// AttributeChangeNotification.
			toSend.setUserData(newValue);
			sendNotification(toSend);
		}
	}

	/**
	 * @return the @link{AttributeChangeNotification} object to be sent out whenever an 
	 * attribute value of this mbean is changed.
	 */
	@Deprecated
	public MBeanNotificationInfo createAttributeChangeNotificationInfo()
	{
		return new MBeanNotificationInfo(new String[] {AttributeChangeNotification.ATTRIBUTE_CHANGE},
			AttributeChangeNotification.class.getName(), "Sent when an attribute value is updated.");
	}

	/**
	 * This method walks through the validAttributeNamesMap and sends out the appropriate
	 * notifications if a value has changed since the last notification was sent.  It is
	 * the responsibility of the code that calls this method to make sure that it is called
	 * at periodic intervals.
	 */
	@Deprecated
	public void sendNotifications()
	{
		// Keys come from validAttributeNamesMap, so sendAttributeChangeNotification always finds
		// them.
		Iterator iter = validAttributeNamesMap.keySet().iterator();
		while (iter.hasNext())
		{
			String attrName = (String)iter.next();
			sendIfChanged(attrName);
		}
	}

	/**
	 * Has a quick look at the values we last sent out and compares them with what they currently are.
	 * @param key the key for which the comparison will occur.
	 */
	@Deprecated
	private void sendIfChanged(String key)
	{
		Object oldValue = lastNotificationSentMap.get(key);
		Object newValue = getValue(key);
		// Two nulls count as unchanged. The first non-null value for a key is sent with a null old
		// value. If getValue hands back the same mutable instance after changing it in place, the
		// stored reference equals it and nothing is sent.
		if (((oldValue == null) && (newValue != null))
			|| ((oldValue != null) && (newValue == null))
			|| ((oldValue != null) && (newValue != null) && !newValue.equals(oldValue)))
		{
			sendAttributeChangeNotification(key, newValue, lastNotificationSentMap.get(key));
			// The value is recorded only after the notification has gone out, so the next
			// comparison is against what listeners last received.
			lastNotificationSentMap.put(key, newValue);
		}
	}
	
	/**
	 * @return Returns the notifiableAttributeChanged.
	 */
	@Deprecated
	public boolean isNotifiableAttributeChanged() {
		return notifiableAttributeChanged;
	}
	/**
	 * @param notifiableAttributeChanged The notifiableAttributeChanged to set.
	 */
	@Deprecated
	public void setNotifiableAttributeChanged(boolean notifiableAttributeChanged) {
		// Only stored and returned here; nothing in this class reads it.
		this.notifiableAttributeChanged = notifiableAttributeChanged;
	}

	/** The MBeanInfo describing this MBean */
	protected MBeanInfo mbeanInfo;
	/** A map containing all of the valid attribute names to descriptions known for this MBeanInfo */
	protected HashMap validAttributeNamesMap = new HashMap();
	/** The notification sequence number to be used in the next notification sent */
	protected long notificationSequenceNumber;
	/** A map of the last notification sent for each key */
	protected HashMap lastNotificationSentMap = new HashMap();
	/**  Whether an attributes which will have notifications has changed and needs notifying of this change. */
	protected boolean notifiableAttributeChanged;
}
