package com.nornemex.legacydatasrc;

/**
 * NoData messages can be sent to a data source through this interface.
 */
@Deprecated
public interface DSNoDataListener {

    /**
     * This method is invoked to notify listeners of a received nodata message.
     * 
     * @param type
     *            integer representation of the service code.
     * @param subject
     *            the subject reference to an instrument.
     * @param flags
     *            bitmap representation of conditions for the instrument where data or status
     *            updates are being requested.
     */
    @Deprecated
    void receiveNoData(int type, String subject, int flags);

}
