package com.nornemex.legacydatasrc.monitoring.jmx.mbeans;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.TreeSet;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;

/**
 * JMX MBean interface class supplying system details such as hostname and IP addresses
 */
@Deprecated
public class SystemMBean extends SimpleDynamicMBean
{
	
	/**
	 * Constructs a SystemMBean which includes details of
	 * <ul>
	 *   <li>The hostname
	 *   <li>The IPv4 addresses of the host
	 * </ul> 
	 */
	@Deprecated
	public SystemMBean()
	{
		// Attempt to find the hostname of the machine we're running on
		
		try
		{
			InetAddress localhost = InetAddress.getLocalHost();
			host = localhost.getHostName();
			
			// There may be zero, one or many addresses associated with a hostname,
			// so we'll get them all and chuck the IPv4 ones in a set with 127.0.0.1, so that we at least get the
			// one on the main network:
			
			Set<String> ipv4 = new TreeSet<String>();
			
			for (InetAddress inetAddress : InetAddress.getAllByName(localhost.getCanonicalHostName()))
			{
				if (inetAddress instanceof Inet4Address)
				{
					ipv4.add(inetAddress.getHostAddress());
				}
			}
			
			ipv4.add("127.0.0.1");
			addresses = ipv4.toArray(new String[0]);
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		
		MBeanAttributeInfo attributes[] = new MBeanAttributeInfo[] { 
				new MBeanAttributeInfo("hostname", String.class.getName(), "Hostname", true, false, false),
				new MBeanAttributeInfo("addresses", new String[0].getClass().getName(), "IP addresses", true, false, false)};
		
		MBeanNotificationInfo notifications[] = new MBeanNotificationInfo[] {createAttributeChangeNotificationInfo()};
		setMBeanInfo(new MBeanInfo(this.getClass().getName(), "Server information MBean", attributes, null, null, notifications));
	}

	/**
	 * @see SimpleDynamicMBean#getValue(java.lang.String)
	 */
	@Deprecated
	public Object getValue(String attributeName)
	{
		if (attributeName.equals("hostname")) return host;
		else if (attributeName.equals("addresses")) return addresses;
		else return null;
	}
	
	private String host = "<unable to determine>";
	private String[] addresses = new String[0];
}
