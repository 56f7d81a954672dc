package com.nornemex.datasource;

import com.nornemex.datasource.internal.DataSourceImpl;

import java.util.logging.Logger;

/**
 * Data Source factory for building {@link com.nornemex.datasource.DataSource} implementations.
 *
 */
public final class DataSourceFactory {
    private DataSourceFactory() {
        // Private constructor because no instances should be constructed.
    }

    /**
     * Creates an instance of a DataSource using the provided configuration files and logger.
     *
     * @param configFilePath      path to the configuration file
     * @param fieldsFilePath      path to the fields file
     * @param logger              logger
     *
     * @return a new instance of a data source for sending and receiving data.
     */
    public static DataSource createDataSource(final String configFilePath, final String fieldsFilePath,
            final Logger logger) {
        
        throwIfPathsAreNull(configFilePath, fieldsFilePath);
        throwIfNull(logger, "Logger cannot be null");
        
        return new DataSourceImpl(configFilePath, fieldsFilePath, logger);
    }
    
    /**
     * Creates an instance of a DataSource using the provided configuration files. This logger configuration
     * in the DataSource.xml will be used.
     *
     * @param configFilePath      path to the configuration file
     * @param fieldsFilePath      path to the fields file
     *
     * @return a new instance of a data source for sending and receiving data.
     */
    public static DataSource createDataSource(final String configFilePath, final String fieldsFilePath) {
        
        throwIfPathsAreNull(configFilePath, fieldsFilePath);
        
        return new DataSourceImpl(configFilePath, fieldsFilePath);
    }

    /**
     * Creates an instance of a DataSource by processing the given command line arguments.
     *
     * @param args the command line arguments
     *
     * @return a new instance of a data source for sending and receiving data.
     */
    public static DataSource createDataSource(final String[] args) {
        
        throwIfNull(args, "Arguments cannot be null");
        
        return new DataSourceImpl(args);
    }
    
    /**
     * Creates an instance of a DataSource by processing the given command line arguments, setting the given Logger to
     * be used by the DataSource and all Peer implementations.
     *
     * @param args the command line arguments
     * @param logger Logger to use as a shared logger between all consumers of the DataSource
     *
     * @return a new instance of a data source for sending and receiving data.
     * 
     * @see com.nornemex.datasource.DataSource#getLogger() 
     */
    public static DataSource createDataSource(final String[] args, final Logger logger) {

        throwIfNull(args, "Arguments cannot be null");
        throwIfNull(logger, "Logger cannot be null");
        
        return new DataSourceImpl(args, logger);
    }
    
    private static void throwIfPathsAreNull(String configFilePath, String fieldsFilePath) {
        throwIfNull(configFilePath, "Configuration file path cannot be null");
        throwIfNull(fieldsFilePath, "Fields file path cannot be null");
    }
    
    private static void throwIfNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
