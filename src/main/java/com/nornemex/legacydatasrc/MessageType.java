package com.nornemex.legacydatasrc;

/** 
 * Interface defining static constants for the message types as used within the 
 * datasource gateway protocol.
 *
 * @deprecated This interface is deprecated
 */
@Deprecated
public interface MessageType {
  
    /**
     * Initial datapacket for a subject - the field length is given
     */
    public static final int DS_DATAUPDATE = 1;
    
    /**
     * Can be sent in reply to a subject request when the subject is either
     * not allowed, not found or not available on the peer requested.
     */
    public static final int DS_NODATA = 2;
    
    /**
     * Subject request 
     */
    public static final int DS_SUBJREQ = 3;
    
    /**
     * Request to a peer to stop streaming a subject 
     */
    public static final int DS_SUBJDSC = 4;
    
    /**
     * Peer information 
     */
    public static final int DS_PEERINFO = 5;
    
    /**
     * Status request and reply between peers 
     */
    public static final int DS_STATUS = 6;
    
    /**
     * Datasource Gateway will heartbeat this 
     */
    public static final int DS_HEARTBEAT = 7;
    
    /**
     * Subsequent datapacket for a subject - simply the sequence and field data 
     */
    public static final int DS_DATAUPDATE2 = 8;
    
}
