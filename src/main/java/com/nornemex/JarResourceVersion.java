/*
 * Reads a classpath properties resource and builds an immutable version record from it.
 * getInstance delegates to createInstance, which loads the properties, fills in any of the eight
 * expected keys that are absent, and joins major, minor and patch into a dotted version string. A
 * missing or unreadable resource is logged as a warning on the root logger rather than thrown.
 * Loading then leaves the properties empty or partly read, so the affected fields become the
 * placeholder instead of causing a failure.
 */
package com.nornemex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Class responsible for loading version properties from a properties file.
 * Mainly used for loading version from a jar classpath resource, hence JarResourceVersion
 * 
 */
public class JarResourceVersion
    extends VersionSupport
{

    /**
     * Default location of the version properties file.
     */
    public static final String NORNEMEX_VERSION_PROPERTIES_LOCATION_DEFAULT = "/com/nornemex/version.properties" ;

    /**
     * Placeholder stored for each expected key missing from the file; a resource with no keys
     * yields the version "UNKNOWN.UNKNOWN.UNKNOWN".
     */
    private static final String MISSING_PROPERTY_VALUE = "UNKNOWN";
    
    /**
     * Property keys read from the resource; sanitiseProperties treats exactly these eight as
     * required.
     */
    protected static final String NAME = "component"  ;
    protected static final String MAJOR_VERSION = "major.version" ;
    protected static final String MINOR_VERSION = "minor.version" ;
    protected static final String PATCH_VERSION = "patch.version" ;
    protected static final String COPYRIGHT = "copyright" ;
    protected static final String BUILD_DATE = "build.date" ;
    protected static final String BUILD_TIME = "build.time" ;
    protected static final String BUILD_NUMBER = "build.number" ;

    private JarResourceVersion(String version , String name , String copyright , String buildDate, String buildtime , String buildNumber)
    {
        super(version, name, copyright, buildDate, buildtime, buildNumber);
    }

    public static JarResourceVersion getInstance()
    {
        return getInstance(NORNEMEX_VERSION_PROPERTIES_LOCATION_DEFAULT);
    }
    
    public static JarResourceVersion getInstance(String jarResourceLocation)
    {
        return createInstance(jarResourceLocation);
    }
    
    private static JarResourceVersion createInstance(String resourcePath)
    {
        Properties versionProps = loadVersionProperties(resourcePath);
        
        // Must run before the getProperty calls below, otherwise absent keys would give null and
        // the version would concatenate as text like "null.null.null".
        sanitiseProperties(versionProps);
        
        // For example, major 2, minor 5 and patch 1 give "2.5.1".
        String version = versionProps.getProperty(MAJOR_VERSION) + "." +
        					   versionProps.getProperty(MINOR_VERSION) + "." +
        					   versionProps.getProperty(PATCH_VERSION);
        
        return new JarResourceVersion(version, 
                versionProps.getProperty(NAME), 
                versionProps.getProperty(COPYRIGHT) ,
                versionProps.getProperty(BUILD_DATE),
                versionProps.getProperty(BUILD_TIME),
                versionProps.getProperty(BUILD_NUMBER));
    }
    
    /**
     * Mutates the given properties in place, adding the placeholder only for absent keys; existing
     * values, even empty ones, are kept, and unexpected keys are left untouched.
     */
    private static void sanitiseProperties(Properties versionProps)
    {
        Set<String> expectedPropertyNames =
            new HashSet<String>(Arrays.asList(new String[] {MAJOR_VERSION, MINOR_VERSION, PATCH_VERSION, NAME, COPYRIGHT, BUILD_DATE, BUILD_TIME, BUILD_NUMBER}));
        
        // Works on a copy because retainAll on the key set view would otherwise delete unexpected
        // keys from the caller's properties.
        Properties versionPropsCopy = new Properties();
        versionPropsCopy.putAll(versionProps);
        versionPropsCopy.keySet().retainAll(expectedPropertyNames);
        // The set now holds only the expected names the file lacked; a file with just
        // major.version and component leaves six names to fill.
        expectedPropertyNames.removeAll(versionPropsCopy.keySet());

        for (String missingPropertyName : expectedPropertyNames)
        {
            versionProps.put(missingPropertyName, MISSING_PROPERTY_VALUE);
        }        
    }

    private static Properties loadVersionProperties(String resourcePath)
    {
        Properties versionProps = new Properties();
        
        InputStream is = null;
        
        try
        {
            is = JarResourceVersion.class.getResourceAsStream(resourcePath);
            
            if(is == null)
            {
                throw new IOException("Could not load classpath resource at location " + resourcePath);
            }
            
            versionProps.load(is);
        } 
        catch (IOException ioe)
        {
            // The failure is logged and not rethrown, so callers always receive a Properties
            // object.
            Logger rootLogger = Logger.getLogger("");
            
            rootLogger.log(Level.WARNING, "Failed to load version properties file: " + ioe.getMessage(), ioe);
        } 
        finally
        {
            if (is != null)
            {
                try
                {
                    // Close failures are ignored because the properties have already been read at
                    // this point.
                    is.close();
                }
                catch (IOException closeQuietly)
                {
                }
            }
        }
        
        return versionProps;
    }
}
