package com.nornemex.legacydatasrc;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides operations for managing Datasource statuses
 *
 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported. Use {@link AbstractDownTolerantDataSource} for connectivity management of DataSource connections
 */
@Deprecated
public class StatusOperations
{
	/**
	 * DSInfo message type used for status messages
	 *
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
	 */
    @Deprecated
	public static final int DS_T_MSG = 256;

	/**
	 * Taken from the DataSource at construction, so changing the DataSource's logger later has no
	 * effect here.
	 */
	private Logger logger;
	private LegacyDataSource dataSource;
	
	/**
	 * Creates the status operations for a DataSource
	 * 
	 * @param datasrc - the DataSource
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported. Use {@link AbstractDownTolerantDataSource} for connectivity management of DataSource connections
	 */
	@Deprecated
	protected StatusOperations(LegacyDataSource datasrc)
	{
        this.logger = datasrc.getLogger();
        this.dataSource = datasrc;
	}

	/**
	 * Send a status message to all Peers that are up
	 * 
	 * @param messageType - the message id
	 * @param message - the message text
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported. Use {@link AbstractDownTolerantDataSource} for connectivity management of DataSource connections
	 */
	@Deprecated
	public void setStatusMessage(int messageType, String message)
	{
	    // Every peer is visited, but peers that are down are skipped inside
	    // setStatusMessageToPeer. This method is not synchronized, unlike the status up/down
	    // methods.
	    for (Peer peer : dataSource.getPeers())
	    {
	        setStatusMessageToPeer(peer, messageType, message);
	    }
	}

	@Deprecated
	private void setStatusMessageToPeer(Peer peer, int messageType, String message)
	{
        // The message is identified by the peer's local name and id, which are set only when the
        // peer is up. Down peers get nothing sent.
        DSInfo info = new DSInfo("", -1);
        info.setFlags(DSMessageListener.DS_MSG_STATUS);
        info.setType  (DS_T_MSG);
        // The caller's message id travels in the value field. The type is always DS_T_MSG and the
        // flags always mark a status message.
        info.setVal   (messageType);
        info.setData  (message);
        if (peer.isUp())
        {
            info.setName(peer.getLocal().getName());
            info.setId(peer.getLocal().getId());
            peer.send(info);
        }
    }

  /**
   * Send a status message to a single peer, if it is up
   *
   * @param nodeid - the index of the peer
   * @param messageType - the message id
   * @param message - the message text
   * 
	* @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported. Use {@link AbstractDownTolerantDataSource} for connectivity management of DataSource connections
   */
	@Deprecated
	public void setStatusMessageToPeer(int nodeid, int messageType, String message)
	{
	    Peer peer = dataSource.peer(nodeid);
		setStatusMessageToPeer(peer, messageType, message);
	}	
	
	/**
	 * Marks the DataSource as down
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported. Use {@link AbstractDownTolerantDataSource} for connectivity management of DataSource connections
	 */
	@Deprecated
	public synchronized void setStatusDown()
	{
      // The DataSource is marked down before its peers are disconnected. setStatusUp does the
      // reverse: it connects the peers first and marks the DataSource up last.
      log(Level.INFO, "setting status DOWN for {0}", dataSource.getName());
      dataSource.setStatusDown();
      log(Level.INFO, "status is DOWN for {0}: setting {1} Peers down ...", dataSource.getName(), dataSource.numberOfPeers());
      setPeerStatusDown();
      log(Level.INFO, "status is DOWN for {0} and all its Peers", dataSource.getName());
	}

    @Deprecated
    private void setPeerStatusDown()
    {
        for (Peer peer : dataSource.getPeers())
        {
            log(Level.INFO, "setPeerStatusDown on peer {0} on {1}", peer.getPeerNumber(), peer.getAddress());
            peer.disconnect();
            log(Level.INFO, "setPeerStatusDown completed on peer {0} on {1}", peer.getPeerNumber(), peer.getAddress());
        }
    }    
    	
	/**
	 * Marks a peer as down
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported. Use {@link AbstractDownTolerantDataSource} for connectivity management of DataSource connections
	 */
	@Deprecated
	public synchronized void setStatusDownToPeer(int peerNum)
	{
	    Peer peer = dataSource.peer(peerNum);
	    peer.disconnect();
	}

	/**
	 * Marks the DataSource as up
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported. Use {@link AbstractDownTolerantDataSource} for connectivity management of DataSource connections
	 */
	@Deprecated
	public synchronized void setStatusUp()
	{
	    // Peers are connected before the DataSource reports UP, so UP is not set while no peer has
	    // been brought up.
	    log(Level.INFO, "Setting status UP for {0}: setting {1} Peers UP ...", dataSource.getName(), dataSource.numberOfPeers());
	    setPeerStatusUp();
	    log(Level.INFO, "Status for all Peers of {0} is UP: setting DataSource status UP ...", dataSource.getName());
	    dataSource.setStatusUp();
	    log(Level.INFO, "Status is set UP for {0} and all its available Peers", dataSource.getName());
	}

    @Deprecated
    private void setPeerStatusUp()
    {
        for (Peer peer : dataSource.getPeers())
        {
            log(Level.INFO, "setPeerStatusUp on peer {0} on {1}", peer.getPeerNumber(), peer.getAddress());
            peer.connect();
            log(Level.INFO, "setPeerStatusUp completed on peer {0} on {1}", peer.getPeerNumber(), peer.getAddress());
        }
    }

    /**
     * The args fill the {0}, {1} placeholders of msg, as java.util.logging formats them.
     */
    private void log(Level level, String msg, Object... args)
    {
        logger.log(level, msg, args);
    }

    /**
	 * Marks a peer as up
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported. Use {@link AbstractDownTolerantDataSource} for connectivity management of DataSource connections
	 */
	@Deprecated
	public synchronized void setStatusUpToPeer(int peerNum)
	{
	    Peer peer = dataSource.peer(peerNum);
	    peer.connect();
	}
	
}
