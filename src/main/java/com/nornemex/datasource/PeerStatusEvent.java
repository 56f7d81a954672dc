package com.nornemex.datasource;

/**
 * Event used when a {@link com.nornemex.datasource.DataSource} peer goes online/offline. This will contain the 
 * Peer instance along with the new online status.
 *
 */
public interface PeerStatusEvent {

    /**
     * Returns the peer instance for the {@link com.nornemex.datasource.DataSource} that has changed status.
     * 
     * @return peer that changed status.
     */
    Peer getPeer();

    /**
     * Returns the new online status value for the peer. 
     * 
     * @return peer status.
     */
    PeerStatus getPeerStatus();
}
