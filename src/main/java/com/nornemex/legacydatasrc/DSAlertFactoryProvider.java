package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.interfaces.DSAlert;

@Deprecated
public interface DSAlertFactoryProvider {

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
     * 
     * @return the alert created.
     */
    @Deprecated
    DSAlert createDSAlert( final LegacyDataSource dataSource,
                           final AlertSeverity severity,
                           final String component,
                           final String title );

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
    DSAlert createDSAlert( final LegacyDataSource dataSource,
                           final AlertSeverity severity,
                           final String component,
                           final String title,
                           final String errorCode,
                           final String description );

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
    DSAlert createDSAlert( final LegacyDataSource dataSource,
                           final AlertSeverity severity,
                           final String component,
                           final String title,
                           final String errorCode,
                           final String description,
                           final long timestamp );
}
