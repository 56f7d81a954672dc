package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSAlert;

/**
 * A factory for DSAlert instances.
 */
@Deprecated
public class DSAlertFactory {

    @Deprecated
    private DSAlertFactory(){
    }

    @Deprecated
    private static DSAlertFactoryProvider PROVIDER = new StandardDSAlertFactoryProvider();

    @Deprecated
    static void setDSAlertFactory(final DSAlertFactoryProvider provider) {
        PROVIDER = provider;
    }
    
    /**
     * Factory method for creating DSAlert instances.
     * 
     * @param dataSource
     *        the LegacyDataSource that provides the alert, e.g. createDSAlert(this, ... )
     * @param severity
     *        severity of the alert (currently AlertSeverity.INFO ...AlertSeverity.NONCRITICAL)
     * @param component
     *        which component of the datasource creates this alert.
     * @param title
     *        title of the alert to display
     * @return the alert created.
     */
    @Deprecated
    public static DSAlert createDSAlert( final LegacyDataSource dataSource,
                                         final AlertSeverity severity,
                                         final String component,
                                         final String title ) {
        return PROVIDER.createDSAlert(dataSource, severity, component, title);
    }

    /**
     * Factory method for creating DSAlert instances.
     * 
     * @param dataSource
     *        the LegacyDataSource that provides the alert, e.g. createDSAlert(this, ... )
     * @param severity
     *        severity of the alert (currently AlertSeverity.INFO ...AlertSeverity.NONCRITICAL)
     * @param component
     *        which component of the datasource creates this alert.
     * @param title
     *        title of the alert to display
     * @param errorCode
     *        error code to use for the alert
     * @param description
     *        description of the alert
     * 
     * @return the alert created.
     */
    @Deprecated
    public static DSAlert createDSAlert( final LegacyDataSource dataSource,
                                         final AlertSeverity severity,
                                         final String component,
                                         final String title,
                                         final String errorCode,
                                         final String description ) {
        return PROVIDER.createDSAlert( dataSource, severity, component, title, errorCode, description );
    }

    /**
     * Factory method for creating DSAlert instances.
     * 
     * @param dataSource
     *        the LegacyDataSource that provides the alert, e.g. createDSAlert(this, ... )
     * @param severity
     *        severity of the alert (currently AlertSeverity.INFO ...AlertSeverity.NONCRITICAL)
     * @param component
     *        which component of the datasource creates this alert.
     * @param title
     *        title of the alert to display
     * @param errorCode
     *        error code to use for the alert
     * @param description
     *        description of the alert
     * @param timestamp
     *        the time of the alert, in seconds from the epoch.
     *
     * @return the alert created.
     */
    @Deprecated
    public static DSAlert createDSAlert( final LegacyDataSource dataSource,
                                         final AlertSeverity severity,
                                         final String component,
                                         final String title,
                                         final String errorCode,
                                         final String description,
                                         final long timestamp ) {
        return PROVIDER.createDSAlert( dataSource, severity, component, title, errorCode, description, timestamp );
    }
}
