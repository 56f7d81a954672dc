/*
 * Holds six version fields fixed at construction and exposes them through getters and a multi-line
 * toString. Static helpers fetch diagnostic text about system properties, environment variables
 * and the expanded classpath from utility classes. logSystemSettings writes those three blocks to
 * a logger. The instance data and the static diagnostics share no state.
 */
package com.nornemex;

import com.nornemex.util.EnvironmentUtils;
import com.nornemex.util.classloader.ClasspathLister;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class containing version information.
 */
public class VersionSupport
{
    /**
     * Already formatted by the subclass, for example "2.5.1"; stored as given.
     */
    private final String version;

    private final String name ;
    
    private final String copyright ;
    
    private final String buildDate ;
    
    private final String buildTime ;
    
    private final String buildNumber ;
    
    /**
     * Constructor
     * @param version
     */
    protected VersionSupport(String version, String name, String copyright ,String buildDate, String buildTime , String buildNumber)
    {
        // No validation is done, so any field may be null and will print as "null" in toString.
        this.version = version;
        this.name = name;
        this.copyright = copyright;
        this.buildDate = buildDate;
        this.buildTime = buildTime;
        this.buildNumber = buildNumber;
    }

    /**
     * Returns the version
     * @return the version
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Returns the name.
     * @return the name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the copyrightmessage.
     * @return the copyrightmessage
     */
    public String getCopyright()
    {
        return copyright;
    }

    /**
     * Returns the buildDate.
     * @return the buildDate.
     */
    public String getBuildDate()
    {
        return buildDate;
    }

    /**
     * Returns the buildTime.
     * @return the buildtime
     */
    public String getBuildTime()
    {
        return buildTime;
    }
    
    /**
     * @return the buildNumber
     */
    public String getBuildNumber()
    {
        return buildNumber;
    }
    
    /**
     * Returns a String representation of the object.
     * @return A String representation of the object.
     */
    @Override
    public String toString() 
    {
        // Labels are padded so the values line up in one column; the result has no trailing
        // newline.
        StringBuffer result = new StringBuffer();
        result.append("Product        : " + getName());
        result.append( "\nVersion        : " + getVersion());
        result.append("\nBuild Date     : " + getBuildDate());
        result.append("\nBuild Time     : " + getBuildTime());
        result.append("\nBuild Number   : " + getBuildNumber());
        result.append( "\nCopyright      : " + getCopyright());
        return result.toString();
    }

    /**
     * Thin wrappers that give subclasses the same text that logSystemSettings writes.
     */
    protected static String getSystemPropertiesString()
    {
        return EnvironmentUtils.systemProperitesToString();
    }

    protected static String getEnvironmentVariablesString() 
    {
        return EnvironmentUtils.environmentValuesToString();
    }

    protected static String getExpandedClasspathString() throws IOException 
    {
        return ClasspathLister.listAsString();
    }
    
    public static void logSystemSettings(Logger logger) throws IOException
    {
        // Uses INFO as the level.
        logSystemSettings(logger, Level.INFO);
    }
    
    public static void logSystemSettings(Logger logger, Level level) throws IOException 
    {
        // A null logger turns the call into a no-op. With a logger, an IOException from listing
        // the classpath propagates after the first two blocks have already been logged.
        if (logger != null)
        {
            logger.log(level, "System Properties ... \n" + EnvironmentUtils.systemProperitesToString());
            logger.log(level, "Environment Variables ... \n" + EnvironmentUtils.environmentValuesToString());
            // The appended newline ends the last block, unlike the two before it.
            logger.log(level, "Expanded Classpath ... \n" + ClasspathLister.listAsString() + '\n');
        }
    }    
}
