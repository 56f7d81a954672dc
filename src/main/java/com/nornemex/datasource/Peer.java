package com.nornemex.datasource;

/**
 * Represents a peer which is connected to the DataSource. This allows the DataSource to set the status of a given 
 * peer and also query if a peer is currently considered to be UP/DOWN.
 * 
 *
 */
public interface Peer {

    /**
     * Returns the index of this peer within the DataSource
     * 
     * @return peer index
     */
    int getIndex();

    /**
     * Returns the name of this peer.
     * 
     * @return peer name
     */
    String getName();

    /**
     * Set this peer as UP. This is only required when a DataSource needs to explicitly set a peer as UP, it is expected
     * that this should only happen under rare circumstances.
     */
    void setStatusUp();

    /**
     * Set this peer as DOWN. This is only required when a DataSource needs to explicitly set a peer as DOWN, it is 
     * expected that this should only happen under rare circumstances.
     */
    void setStatusDown();
    
    /**
     * Retrieve the status of this peer.
     * 
     * @return current status of the peer.
     *
     * @see PeerStatusEvent#getPeerStatus()
     */
    PeerStatus getPeerStatus();
}
