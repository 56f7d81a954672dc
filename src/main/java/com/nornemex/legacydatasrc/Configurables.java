package com.nornemex.legacydatasrc;

import com.nornemex.server.logging.QueueHandler;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@Deprecated
public class Configurables {

    /**
     * A java system property key used to override the location to search for
     * XSD schemas in. The value is {@value}
     */
    public static final String XML_SCHEMAS_DIR_PROPERTY = "com.nornemex.legacydatasrc.DataSource.xmlSchemaDir";

    /**
     * The default location of the XSD schemas. The value is {@value}
     */
    public static final String DEFAULT_XML_SCHEMAS_DIR = "file:./xml_schemas/";

    /**
     * A java system property key used to override the location of
     * DataSource.xml The value is {@value}
     */
    public static final String XML_DATASOURCE_CONFIG_FILE_PROPERTY = "com.nornemex.legacydatasrc.DataSource.xmlFile";

    /**
     * The default location of DataSource.xml The value is {@value}
     */
    public static final String DEFAULT_XML_DATASOURCE_CONFIG_FILE = "./conf/DataSource.xml";

    /**
     * A java system property key used to override the location of Fields.xml The
     * value is {@value}
     */
    public static final String XML_FIELDS_CONFIG_FILE_PROPERTY = "com.nornemex.legacydatasrc.fields.FieldManager.xmlFile";

    /**
     * The default location of Fields.xml The value is {@value}
     */
    public static final String DEFAULT_XML_FIELDS_CONFIG_FILE = "./conf/Fields.xml";

    public static final Configurables INSTANCE = new Configurables();

    /**
     * The underlying default logger. Until a logger is set, records are queued.
     */
    private Logger logger;

    private QueueHandler queueHandler = new QueueHandler();

    @Deprecated
    private Configurables() {
        logger = Logger.getAnonymousLogger();
        logger.setLevel(Level.ALL);
        logger.setUseParentHandlers(false);
        queueHandler = new QueueHandler();
        logger.addHandler(queueHandler);
    }

    @Deprecated
    public static Configurables getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the underlying logger into which all DataSource console messages
     * should be logged.
     *
     * @return Logger logger
     */
    @Deprecated
    public Logger getLogger() {
        return logger;
    }

    @Deprecated
    void setLogger(Logger newLogger) {

        if (loggerHasNotBeenChanged()) {
            // replay the records queued by the anonymous logger into the new one
            queueHandler.close();
            logger = newLogger;
            Object[] records = queueHandler.getLogRecords();
            for (int i = 0; i < records.length; i++) {
                logger.log((LogRecord) records[i]);
            }
            queueHandler.flush();
        } else {
            logger = newLogger;
        }
    }

    @Deprecated
    private boolean loggerHasNotBeenChanged() {
        return (logger.getName() == null);
    }
}
