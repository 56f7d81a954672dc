package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.fields.FieldInfo;
import com.nornemex.datasrc.interfaces.DSAlert;

/**
 * Concrete implementation of DSAlert.
 */
@Deprecated
public class DSAlertImpl extends DSDataImpl implements DSAlert {

    /**
     * Creates a <code>DSAlertImpl</code> object to send an alert using the current time as the timestamp.
     * 
     * @param dataSource
     *        the underlying datasource
     * @param severity
     *        severity of the alert
     * @param component
     *        which component of the datasource creates this alert.
     * @param title
     *        title of the alert
     * @param errorCode
     *        to use for the alert
     * @param description
     *        to use for the alert
     */
    @Deprecated
    public DSAlertImpl( final LegacyDataSource dataSource,
                        final AlertSeverity severity,
                        final String component,
                        final String title,
                        final String errorCode,
                        final String description) {
        this(dataSource, severity, component, title, errorCode, description, System.currentTimeMillis()/1000);
    }


    /**
     * 
     * @param dataSource
     *        the underlying datasource
     * @param severity
     *        severity of the alert
     * @param component
     *        which component of the datasource creates this alert.
     * @param title
     *        title of the alert
     * @param errorCode
     *        to use for the alert
     * @param description
     *        to use for the alert
     * @param timestamp
     *        in seconds from the epoch.
     */
    @Deprecated
    public DSAlertImpl( final LegacyDataSource dataSource,
                        final AlertSeverity severity,
                        final String component,
                        final String title,
                        final String errorCode,
                        final String description,
                        final long timestamp ) {
        // message protocol with the alert subtype
        super(dataSource, "/ALERT/" + component, 222, 12336);

        if ( null == component || component.trim().isEmpty() ) {
            throw new IllegalArgumentException( "Component is a required field" );
        }
        if ( null == title || title.trim().isEmpty() ) {
            throw new IllegalArgumentException( "Title is a required field" );
        }

        // alert field numbers: 0 timestamp, 1 severity, 2 error code, 3 component, 4 title, 5 description
        addData( 1, severity.getIntegerRepresentation() );
        addData( 0, timestamp );
        addData( 3, component.trim() );
        addData( 4, title.trim() );
        if(null != errorCode && !errorCode.trim().isEmpty() ){
            addData( 2, errorCode.trim());
        }
        if( null != description && !description.trim().isEmpty() ){
            addData( 5, description.trim() );
        }
    }

    @Deprecated
    @Override
    public void addDSAlertUserField( final FieldInfo field, final String value ) {
        if ( null != field ) {
            addData( field.getNumber(), value );
        }
    }
}
