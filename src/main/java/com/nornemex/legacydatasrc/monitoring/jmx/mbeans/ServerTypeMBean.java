/*
 * Exposes one root prefix and one server type as two read-only JMX attributes, each declared and
 * returned as a single-element String array. The constructor wraps its arguments in arrays and
 * registers an MBeanInfo carrying the inherited attribute-change notification type. getValue
 * returns the matching array by attribute name and null for any other name.
 */
package com.nornemex.legacydatasrc.monitoring.jmx.mbeans;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;

/**
 * Server Type MBean
 * <p/>
 * Represents a server type and its corresponding root prefix
 */
@Deprecated
public class ServerTypeMBean extends SimpleDynamicMBean {

    private static final String ROOT = "root";
    private static final String SERVER_TYPE = "server-type";
    private String[] roots;
    private String[] serverTypes;

    /**
     * The JVM class name of String[], "[Ljava.lang.String;", used as the declared type of both
     * attributes.
     */
    private static final String STRING_ARRAY_CLASS_NAME = new String[0].getClass().getName();

    /**
     * Create a ServerTypeMBean.
     */
    @Deprecated
    public ServerTypeMBean(String root, String serverType) {
        // Each argument is stored as the sole element of a one-element array, with null kept as
        // is.
        this.roots = new String[]{root};
        this.serverTypes = new String[]{serverType};

        MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[]{
                new MBeanAttributeInfo(ROOT, STRING_ARRAY_CLASS_NAME, "Root prefix", true, false, false),
                new MBeanAttributeInfo(SERVER_TYPE, STRING_ARRAY_CLASS_NAME, "Server Type", true, false, false)
        };

        MBeanNotificationInfo[] notifications = new MBeanNotificationInfo[]{
                createAttributeChangeNotificationInfo()
        };

        setMBeanInfo(new MBeanInfo(getClass().getName(), "Server Information Mbean", attributes, null, null, notifications));
    }

    @Override
    @Deprecated
    public Object getValue(String attributeName) {
        Object result = null;
        if (attributeName.equals(ROOT)) {
            // The stored array itself is returned rather than a copy, so a caller that changes its
            // element changes what later reads return.
            result = roots;
        } else if (attributeName.equals(SERVER_TYPE)) {
            result = serverTypes;
        }
        return result;
    }

}
