/*
 * Publishes three read-only JMX attributes describing the library build (build number, build time
 * and version), reading each from the DataSourceVersion singleton at the moment it is requested.
 * The constructor declares those attributes and one attribute-change notification type in the
 * MBeanInfo handed to the inherited setMBeanInfo. getValue then maps an attribute name to the
 * matching lookup. The build time is assembled from separate date and time strings and parsed with
 * a fixed pattern: it is null when the strings cannot be read and the epoch when they cannot be
 * parsed.
 */
package com.nornemex.legacydatasrc.monitoring.jmx.mbeans;

import com.nornemex.datasource.internal.DataSourceVersion;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;

/**
 * A DynamicMBean that exposes {@link com.nornemex.datasource.internal.DataSourceVersion} Attributes
 */
@Deprecated
public class DataSourceMBean extends SimpleDynamicMBean {

    /**
     * Exposed with key 'datasrc-build-number'
     */
    private static final String BUILD_NUMBER = "datasrc-build-number";
    /**
     * Exposed with key 'datasrc-build-time'
     */
    private static final String BUILD_TIME = "datasrc-build-time";
    /**
     * Exposed with key 'datasrc-version'
     */
    private static final String BUILD_VERSION = "datasrc-version";

    /**
     * Create a DataSourceMBean, providing access to
     * {@link com.nornemex.datasource.internal.DataSourceVersion} data
     */
    @Deprecated
    public DataSourceMBean() {
        // Each attribute is readable, not writable and not an "is" getter. The build time's
        // declared type is Date, to match what createBuildTimeStamp returns.
        MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[]{
                new MBeanAttributeInfo(BUILD_NUMBER, String.class.getName(), "DS4J Build Number", true, false, false),
                new MBeanAttributeInfo(BUILD_TIME, Date.class.getName(), "DS4J Build Time", true, false, false),
                new MBeanAttributeInfo(BUILD_VERSION, String.class.getName(), "DS4J Library Version", true, false, false)
        };

        MBeanNotificationInfo[] notifications = new MBeanNotificationInfo[]{
                createAttributeChangeNotificationInfo()
        };

        // The MBeanInfo declares no constructors and no operations, only attributes and
        // notifications.
        setMBeanInfo(new MBeanInfo(getClass().getName(), "DataSource information MBean", attributes, null, null, notifications));
    }

    @Deprecated
    @Override
    public Object getValue(String attributeName) {
        // A name matching none of the three keys falls through every branch and returns null
        // rather than throwing.
        Object result = null;
        try {
            if (attributeName.equals(BUILD_NUMBER)) {
                result = DataSourceVersion.getInstance().getBuildNumber();
            }
            else if (attributeName.equals(BUILD_TIME)) {
                // createBuildTimeStamp handles its own IOException, so this branch yields null or
                // the epoch on failure instead of reaching the catch below.
                result = createBuildTimeStamp();
            }
            else if (attributeName.equals(BUILD_VERSION)) {
                result = DataSourceVersion.getInstance().getVersion();
            }
        } catch (IOException e) {
        }
        // An IOException from the version lookups arrives here with result still null.
        return result;
    }

    /**
     * Returns the build date and time of the library, or null if they cannot be read.
     */
    @Deprecated
    public static Date createBuildTimeStamp() {
        try {
            // The date and time are read in two separate singleton calls.
            String dateString = DataSourceVersion.getInstance().getBuildDate();
            String timeString = DataSourceVersion.getInstance().getBuildTime();
            // The two parts are joined with a single space so the combined text has the form
            // "dd-MMM-yyyy HH:mm", which parseVersionDateString expects.
            return parseVersionDateString(dateString + " " + timeString);
        } catch (IOException e) {
            // Returning null here, rather than the epoch that a parse failure gives, separates
            // "could not read" from "could not parse".
            return null;
        }
    }

    /**
     * Parses a "dd-MMM-yyyy HH:mm" string; returns the epoch if it is null or cannot be parsed.
     */
    @Deprecated
    public static Date parseVersionDateString(String toParse) {
        // The epoch default is what callers receive for null or unparsable input.
        Date result = new Date(0);

        if (toParse != null) {
            // A new formatter is built on every call, so no formatter state is shared between
            // calls. The month abbreviation and the time are read using the default locale and
            // time zone.
            DateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
            try {
                // DateFormat.parse(String) starts at the beginning of the text and does not
                // require all of it to be consumed, so trailing characters after the minutes are
                // ignored.
                result = format.parse(toParse);
            }
            catch (ParseException e) {
            }
        }
        return result;
    }

}
