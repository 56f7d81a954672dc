package com.nornemex.legacydatasrc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
   An XML configuration context implementation which can configure a
   {@link Peer}.
 */
@Deprecated
public class XMLPeerConfig extends XMLConfigurationContext implements XMLPeerTags
{
	/**
	   The datasource to which our peer belongs.
	 */
	private LegacyDataSource datasrc;
	
	/**
	   The peer we are configuring.
	 */
	private Peer peer;
	
	/**
	   The peer index - a zero based index to each peer belonging to the datasrc.
	 */
	private int peerIndex;
	
	/**
	   The datasource ID as written in the datasource element in the config file.
	 */
	private int datasrcId;

	/**
	   A boolean indicating whether an ID was found for this peer - if one has not
	   been found by the time the peer configuration context is ended, a default
	   is set (the ID of the datasrc as written in the datasource element).
	 */
	private boolean idFound;
	
	/**
	  A reference to the parent context in the hierarchical config structure. 
	  It will be a XMLDataSourceConfig context. This will be notified directly on 
	  the endElement callback (instead of notifying the whole tree, which is what it
	  would do if it was the XMLReader which was doing the delegation of endElement
	  events to the entire tree
	 */
	private XMLConfigurationContext parent;
	
	/**
	   Constructs a new instance of the peer config context to be used to configure
	   the given peer.
	 */
	@Deprecated
	public XMLPeerConfig(LegacyDataSource datasrc, int peerIndex, int datasrcId, XMLConfigurationContext parent)
	{
		super(parent);
		this.datasrc = datasrc;
		this.peerIndex = peerIndex;
		this.datasrcId = datasrcId;
		this.parent = parent;
	}
	
	/**
	   SAX callback override. Parses the peer configuration parameters.	 
	 */
	@Override
	@Deprecated
	public void startElement(
		String namespaceURI,
		String sName, // simple name
		String qName, // qualified name
		Attributes attrs)throws SAXException
	{
		startElementLogger(namespaceURI, sName, qName, attrs);
		if (qName.equals(PEER_ELEMENT))
		{
			peer = new Peer(datasrc, peerIndex);
			for (int attributeIndex = 0; attributeIndex < attrs.getLength(); attributeIndex ++)
			{
				if (attrs.getQName(attributeIndex).equals(PEER_SSL_ATTRIBUTE))
				{
					Boolean attribValue = Boolean.valueOf(attrs.getValue(attributeIndex));
					
					peer.setSsl(attribValue);
					logger.log(Level.CONFIG, "{0}Calling peer.setSsl({1}) -> SUCCESSFUL.", new Object[]{indent, attribValue});
				}
				else
				{
					setAttribute(peer, attrs, attributeIndex);
				}
			}
			objectStack.push(peer);
		}
		else if (qName.equals(LOCAL_ELEMENT))
		{
			configureLocal(attrs, datasrcId);
		}
		else if (qName.equals(REMOTE_ELEMENT))
		{
			configureRemote(attrs);
		}
		else if (qName.equals(DESTINATION_ELEMENT))
		{
			configureDestination(attrs);
		}
		else if (qName.equals(HEARTBEAT_ELEMENT))
		{
			configureHeartbeat(attrs);
		}
	}
	
	@Override
	@Deprecated
	public void endElement(String namespaceURI, String sName, String qName) throws SAXException
	{
		endElementLogger(namespaceURI, sName, qName);
		if (qName.equals(PEER_ELEMENT))
		{
			if (!idFound)
			{
				// if the id has not been found in the LOCAL tag, set a default, which is the datasource ID
				PeerInfo local = peer.getLocal();
				local.setId(datasrcId);
				peer.setLocal(local);
			}
			if (parent != null)
			{
				// end the context
				parent.endElement(namespaceURI, sName, qName);
				
				// notify the parent context directly for future elements
				parent.getXMLReader().setContentHandler(parent);
			}
		}
	}
	
	/**
	   Configures the local PeerInfo of the peer as a result of a LOCAL element
	   from the configuration file, and records whether an ID was given.
	 */
	@Deprecated
	private void configureLocal(Attributes attrs, int datasrcId) throws SAXException
	{
		PeerInfo local = peer.getLocal();
		for (int attributeIndex = 0; attributeIndex < attrs.getLength(); attributeIndex ++)
		{
			setAttribute(local, attrs, attributeIndex);
			if (LOCAL_ID_ATTRIBUTE.equals(attrs.getQName(attributeIndex)))
			{
				idFound = true;
			}
		}
		peer.setLocal(local);
	}
	
	/**
	   Configures the given peer object as a result of a REMOTE element from
	   the configuration file.
	 */
	@Deprecated
	private void configureRemote(Attributes attrs) throws SAXException
	{
		PeerInfo remote = peer.getRemote();
		for (int attributeIndex = 0; attributeIndex < attrs.getLength(); attributeIndex ++)
		{
			setAttribute(remote, attrs, attributeIndex);
		}
		peer.setRemote(remote);
	}
	
	@Deprecated
	private void configureDestination(Attributes attrs)
	{
		String host = attrs.getValue(DESTINATION_ADDRESS_ATTRIBUTE);
		int port = Integer.parseInt(attrs.getValue(DESTINATION_PORT_ATTRIBUTE));
		InetSocketAddress pair = new InetSocketAddress(host, port);
		peer.addDestination(pair);
	}
	
	@Deprecated
	public void configureHeartbeat(Attributes attrs)
	{
		int time = Integer.parseInt(attrs.getValue(HEARTBEAT_TIME_ATTRIBUTE));
		int slackTime = Integer.parseInt(attrs.getValue(HEARTBEAT_SLACK_TIME_ATTRIBUTE));
		Heartbeat heartbeat = new HeartbeatImpl(peer, logger);
		heartbeat.setHeartbeatTime(time);
		heartbeat.setHeartbeatSlackTime(slackTime);
		peer.addHeartbeat(heartbeat);
	}
	
	/**
	   Returns this class's peer object which has been configured.
	 */
	@Override
	@Deprecated
	public Object getConfiguredObject()
	{
		return peer;
	}
	
	@Override
	@Deprecated
	public void invokeMethod(Method method, Object instance, Object[] parameters) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		method.invoke(instance, parameters);
	}
}
