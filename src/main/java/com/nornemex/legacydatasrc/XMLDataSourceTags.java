package com.nornemex.legacydatasrc;

/**
   An interface of all the various elements used for configuring datasources.
   Any class which wishes to make use of the constants in this class
   should implement this interface.
 */
@Deprecated
public interface XMLDataSourceTags
{
	/**
	   This is the tag used for configuring a single datasource.
	 */
	public static final String	DATASOURCE_ELEMENT            = "dataSource";
	/**
	   This is the attribute within the datasource element used to configure
	   the datasource's name.
	 */
	public static final String	DATASOURCE_NAME_ATTRIBUTE     = "appName";

	/**
	   This is the attribute within the datasource element used to configure
	   the datasource's unique ID.
	 */
	public static final String	DATASOURCE_ID_ATTRIBUTE       = "id";

	/**
	   This is the attribute within the datasrc element used to configure
	   the address of the datasource.
	 */
	public static final String	DATASOURCE_ADDRESS_ATTRIBUTE  = "address";

	/**
	   This is the attribute within the datasrc element used to configure
	   the port of the datasource.
	 */
	public static final String	DATASOURCE_PORT_ATTRIBUTE     = "port";

	/**
	   This is the attribute within the datasrc element used to configure
	   the SSL address of the datasource.
	 */
	public static final String	DATASOURCE_SSL_ADDRESS_ATTRIBUTE = "sslAddress";

	/**
	   This is the attribute within the datasrc element used to configure
	   the SSL port the datasource is using.
	 */
	public static final String	DATASOURCE_SSL_PORT_ATTRIBUTE = "sslPort";

	/**
	   This is the tag used to configure a peer within a datasource element.
	 */
	public static final String	PEER_ELEMENT                  = "peer";
	/**
	   This is the tag used within the peer element to configure the local
	   side of a connection. There should be exactly ONE local element in every
	   peer element.
	 */	
	public static final String LOCAL_ELEMENT                  = "local";
	/**
	   This is the attribute within the local element used to configure the local
	   ID. If it is absent, the datasource's own ID is used as the local ID.
	 */	
	public static final String LOCAL_ID_ATTRIBUTE             = "id";
	/**
	   This is the attribute within the local element used to configure the local
	   name.
	 */	

	public static final String LOCAL_NAME_ATTRIBUTE           = "name";
	/**
	   This is the attribute within the local element used to configure the local
	   flags.
	 */	
	public static final String LOCAL_FLAGS_ATTRIBUTE          = "flags";
	/**
	   This is the attribute within the local element used to configure the local
	   typeList.
	 */	
	public static final String LOCAL_TYPE_ATTRIBUTE           = "type";
	/**
	   This is the tag used within the peer element to configure the remote
	   side of a connection. There should be exactly ONE remote element in every
	   peer element.
	 */	
	public static final String REMOTE_ELEMENT                 = "remote";
	/**
	   This is the attribute within the remote element used to configure the remote
	   ID.
	 */	
	public static final String REMOTE_ID_ATTRIBUTE           = "id";
	/**
	   This is the attribute within the remote element used to configure the remote
	   name.
	 */	
	public static final String REMOTE_NAME_ATTRIBUTE         = "name";
	/**
	   This is the attribute within the remote element used to configure the remote
	   flags.
	 */	
	public static final String REMOTE_FLAGS_ATTRIBUTE        = "flags";
	/**
	   This is the attribute within the remote element used to configure the remote
	   typeList.
	 */	
	public static final String REMOTE_TYPE_ATTRIBUTE         = "type";
	/**
	   This tag is used to configure a destination. There may be between one and N
	   destination tags - but there should be at least one.
	 */	
	public static final String DESTINATION_ELEMENT           = "destination";
	/**
	   This is the attribute within the destination element used to configure the
	   IP address of the destination proxy.
	 */	
	public static final String DESTINATION_ADDRESS_ATTRIBUTE = "address";
	/**
	   This is the attribute within the destination element used to configure the
	   port of the destination.
	 */	
	public static final String DESTINATION_PORT_ATTRIBUTE    = "port";
	/**
	   This is the tag used to configure direct sending within a datasource element.
	 */
	public static final String SEND_DIRECT_ELEMENT = "sendDirect";
	/**
	   This is the attribute within the sendDirect element which sets whether
	   messages are sent to disconnected peers.
	 */
	public static final String SEND_TO_DISCONNECTED_PEERS_ATTRIBUTE = "sendMessagesToDisconnectedPeers";
}
