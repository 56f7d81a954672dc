package com.nornemex.datasource;

/**
 * Notified when the connection to a peer changes.
 *
 */
public interface ConnectionListener {
    /**
     * Called when the online status of a peer changes.
     * 
     * @param statusEvent the peer status event containing details regarding the change
     */
    void onPeerStatus(PeerStatusEvent statusEvent);
}
