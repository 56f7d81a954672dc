package com.nornemex.datasource.internal;

import com.nornemex.JarResourceVersion;
import com.nornemex.util.EnvironmentUtils;
import com.nornemex.util.classloader.ClasspathLister;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class used to access and display the DataSource version information from the properties information bundled
 * with the artefact at build time.
 * 
 */
public final class DataSourceVersion {
    
    /**
     * Returns a JarResourceVersion instance for the datasource properties containing the auto generated data. 
     * 
     * @return datasource properties JarResourceVersion instance.
     *      
     * @throws IOException throws an exception if the datasource properties are not found.
     */
    public static JarResourceVersion getInstance() throws IOException {
        return JarResourceVersion.getInstance("/com/nornemex/datasource/datasource-java-version.properties");
    }
    
    /**
     * Log out all of the system settings used for the local Java environment, this includes system properties,
     * environment variables and the expanded classpath.
     *   
     * @param logger logger log to use for the system settings file
     * @param level log level used for the log message which contains system settings information 
     *   
     * @throws IOException throws an exception if the properties are unable to be read from the local environment
     */
    public static void logSystemSettings(final Logger logger, final Level level) throws IOException {        
        if(logger != null) {
            logger.log(level, "System Properties ... \n" + 
                    EnvironmentUtils.systemProperitesToString());
            
            logger.log(level, "Environment Variables ... \n" + 
                    EnvironmentUtils.environmentValuesToString());

            logger.log(level, "Expanded Classpath ... \n" + ClasspathLister.listAsString() + '\n');
        }
    }
}
