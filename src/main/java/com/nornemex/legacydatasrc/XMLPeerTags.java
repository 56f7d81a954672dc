package com.nornemex.legacydatasrc;

/**
   An interface of all the various elements used for configuring peer elements
   within a data source. Any class which wishes to make use of the constants in
   this class should implement this interface.
 */
@Deprecated
public interface XMLPeerTags
{
	/**
	   This is the tag used for configuring a single peer.
	 */
	public static final String	PEER_ELEMENT        = "peer";

	/**
	   This is the attribute within the peer element which sets whether the
	   peer uses SSL.
	 */
	public static final String	PEER_SSL_ATTRIBUTE        = "ssl";

	/**
	   This is the attribute used for configuring the message queue size of the data source proxy connection.
	 */
	public static final String	PEER_MSGQUEUESIZE_ATTRIBUTE        = "msgQueueSize";

  /**
     This is the attribute used for enabling TCP no-delay on the peer connection.
   */
	public static final String	PEER_TCP_NODELAY_ATTRIBUTE        = "enableTCPNoDelay";

	/**
	   This is the tag used for configuring the local part of the datasource's
	   peer.
	 */
	public static final String LOCAL_ELEMENT        = "local";
	/**
	   This is the attribute within the local element used to configure the
	   id of the local part of the datasource's peer.
	 */
	public static final String LOCAL_ID_ATTRIBUTE   = "id";
	/**
	   This is the attribute within the local element used to configure the
	   name of the local part of the datasource's peer.
	 */
	public static final String LOCAL_NAME_ATTRIBUTE = "name";
	/**
	   This is the attribute within the local element used to configure the
	   flags of the local part of the datasource's peer.
	 */
	public static final String LOCAL_FLAGS_ATTRIBUTE = "flags";
	/**
	   This is the attribute within the local element used to configure the
	   typeList of the local part of the datasource's peer.
	 */
	public static final String LOCAL_TYPE_ATTRIBUTE = "type";
	/**
	   This is the tag used for configuring the remote part of the datasource's
	   peer.
	 */
	public static final String REMOTE_ELEMENT        = "remote";
	/**
	   This is the attribute within the remote element used to configure the
	   id of the remote part of the datasource's peer.
	 */
	public static final String REMOTE_ID_ATTRIBUTE    = "id";
	/**
	   This is the attribute within the remote element used to configure the
	   name of the remote part of the datasource's peer.
	 */
	public static final String REMOTE_NAME_ATTRIBUTE    = "name";
	/**
	   This is the attribute within the remote element used to configure the
	   flags of the remote part of the datasource's peer.
	 */
	public static final String REMOTE_FLAGS_ATTRIBUTE    = "flags";
	/**
	   This is the attribute within the remote element used to configure the
	   typeList of the remote part of the datasource's peer.
	 */
	public static final String REMOTE_TYPE_ATTRIBUTE    = "type";
	/**
	   This is the tag used for configuring a destination of the datasource's
	   peer.
	 */
	public static final String DESTINATION_ELEMENT     = "destination";
	/**
	   This is the attribute within the destination element used to configure
	   the address of the destination.
	 */
	public static final String DESTINATION_ADDRESS_ATTRIBUTE = "address";
	/**
	   This is the attribute within the destination element used to configure
	   the port of the destination.
	 */
	public static final String DESTINATION_PORT_ATTRIBUTE   = "port";
	
	public static final String HEARTBEAT_ELEMENT            = "heartbeat";
	public static final String HEARTBEAT_TIME_ATTRIBUTE     = "time";
	public static final String HEARTBEAT_SLACK_TIME_ATTRIBUTE = "slackTime";
}
