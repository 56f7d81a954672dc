package com.nornemex.legacydatasrc;

import com.nornemex.datasrc.fields.FieldManager;
import com.nornemex.legacydatasrc.delay.DelayManager;
import com.nornemex.legacydatasrc.delay.XMLDelayManagerConfig;
import com.nornemex.legacydatasrc.fields.XMLFieldManagerConfig;
import com.nornemex.legacydatasrc.latencychain.LatencyChainManager;
import com.nornemex.legacydatasrc.latencychain.XMLLatencyChainManagerConfig;
import com.nornemex.legacydatasrc.logging.application.XMLEventLogConfig;
import com.nornemex.legacydatasrc.logging.packet.NullPacketLogImpl;
import com.nornemex.legacydatasrc.logging.packet.PacketLog;
import com.nornemex.legacydatasrc.logging.packet.XMLPacketLogConfig;
import com.nornemex.legacydatasrc.mapping.object.PatternManager;
import com.nornemex.legacydatasrc.mapping.object.XMLPatternManagerConfig;
import com.nornemex.legacydatasrc.monitoring.Monitorable;
import com.nornemex.legacydatasrc.monitoring.MonitorableContainer;
import com.nornemex.legacydatasrc.monitoring.jmx.JMXManager;
import com.nornemex.legacydatasrc.monitoring.jmx.XMLJMXConfig;
import com.nornemex.legacydatasrc.replay.ReplayManager;
import com.nornemex.legacydatasrc.replay.XMLReplayManagerConfig;
import com.nornemex.legacydatasrc.udp.UDPSignal;
import com.nornemex.legacydatasrc.udp.XMLUDPSignalConfig;
import com.nornemex.legacydatasrc.util.SocketUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
   An XML configuration context implementation which can configure a
   {@link LegacyDataSource}. This class uses several
   member objects which are child configuration contexts in order to do the
   the configuration - it therefore uses the Composite pattern.
 */
@Deprecated
public class XMLDataSourceConfig extends XMLConfigurationContext implements XMLDataSourceTags
{
	/**
	   The data source we are configuring.
	 */
	private LegacyDataSource datasrc;
	
	/**
	   The data source ID as written in the datasource element in the config
	   file.
	 */
	private int datasrcId;
	
	/**
	   The index of the next peer on the current datasource peer list.
	 */
	private int peerIndex;
	
	/**
	   The logging config context
	 */
	private XMLEventLogConfig xmlLoggingConfig;
	
  /**
	   The UDP signal config context
	 */
	private XMLUDPSignalConfig xmlUDPSignalConfig;
	
	/**
	   The peer config context
	 */
	private XMLPeerConfig xmlPeerConfig;
	
	/**
	   The delay manager config context
	 */
	private XMLDelayManagerConfig xmlDelayManagerConfig;
	
	/**
	   The pattern manager config context
	 */
	private XMLPatternManagerConfig xmlPatternManagerConfig;
	
	/**
	   The field manager config context
	 */
	private XMLFieldManagerConfig xmlFieldManagerConfig;
	
	/**
	   The replay manager config context
	 */
	private XMLReplayManagerConfig xmlReplayManagerConfig;
	
	/**
	   The latencyChain manager config context
	 */
	private XMLLatencyChainManagerConfig xmlLatencyChainManagerConfig;
	
	/**
	   The packet log config context
	 */
	private XMLPacketLogConfig xmlPacketLogConfig;
	
	/**
	   The JMX config context
	 */
	private XMLJMXConfig xmlJMXConfig;
	
	/**
	   A reference to the packet log - this is added to each newly configured
	   peer. The packet log object can only be set by a previous packet log
	   configuration context.
	 */
	private PacketLog packetLog;
	
	/**
	   A reference to the packet log file name. This is the buffer thru which
	   the packet log file name is passed - it is needed by the replay manager
	   and latency chain manager contexts.
	 */
	private String packetLogFileName;
	
	/**
	   A reference to the child context - registered for delegation of SAX events.
	 */
	private XMLConfigurationContext currentChildContext;
	
	/**
	   A set of Monitorable objects - as they are configured the tree objects which
	   contain monitorable objects are added to this set.
	 */
	private Set<Monitorable> monitorables = new HashSet<Monitorable>();
	
	/**
	   Constructs a new instance of the dataSource config context with the given
	   data source as the object it is configuring.
	 */
	@Deprecated
	public XMLDataSourceConfig(LegacyDataSource datasrc)
	{
		super(SocketUtils.getXSDInputStream());
		this.datasrc = datasrc;
		this.logger = datasrc.getLogger();
		// Peers configured before any packetLog element still receive a non-null log, because this
		// placeholder is what gets attached to them.
		packetLog = new NullPacketLogImpl();
	}
	
	/**
	   SAX callback override.
	   Handles the start of a datasource configuration element, or one of the
	   datasource's child elements.
	 */
	@Override
	@Deprecated
	public void startElement(
		String namespaceURI,
		String sName, // simple name
		String qName, // qualified name
		Attributes attrs)
	throws SAXException
	{
		if (qName.equals(DATASOURCE_ELEMENT))
		{
			startElementLogger(namespaceURI, sName, qName, attrs);
			for (int attributeIndex = 0; attributeIndex < attrs.getLength(); attributeIndex ++)
			{
				setAttribute(datasrc, attrs, attributeIndex);
				if (attrs.getLocalName(attributeIndex).equals(DATASOURCE_ID_ATTRIBUTE))
				{
					// The id must be numeric, or parseInt throws NumberFormatException. Peers read
					// it when their context is created, so it must be set before any peer element.
					datasrcId = Integer.parseInt(attrs.getValue(attributeIndex));
				}
			}
			logger.log(Level.INFO, "Configuring datasource " + datasrc.getName());
			objectStack.push(datasrc);			
		}
		else
		{
			// This is cleared for every child element, so sendDirect and unrecognised elements
			// leave no context behind for endElement to read monitorables from.
			currentChildContext = null;
			if (qName.equals("logging"))
			{
			  xmlLoggingConfig = new XMLEventLogConfig(this, datasrc.getName());
			  currentChildContext = xmlLoggingConfig;
			}
			else if (qName.equals("udpSignal"))
      {
        xmlUDPSignalConfig = new XMLUDPSignalConfig(this);
        currentChildContext = xmlUDPSignalConfig;
      }
			else if (qName.equals(PEER_ELEMENT))
			{
			  // Peers are numbered in document order, starting at 0: the first peer gets 0, the
			  // second 1, and so on.
			  xmlPeerConfig = new XMLPeerConfig(datasrc, peerIndex++, datasrcId, this);
			  currentChildContext = xmlPeerConfig;
			}
			else if (qName.equals("delayManager"))
			{
			  xmlDelayManagerConfig = new XMLDelayManagerConfig(datasrc, this);
			  currentChildContext = xmlDelayManagerConfig;
			}
			else if (qName.equals("patternManager"))
			{
			  xmlPatternManagerConfig = new XMLPatternManagerConfig(this);
			  currentChildContext = xmlPatternManagerConfig;
			}
			else if (qName.equals("replayManager"))
			{
			  // The file name is captured when the context is created. It is null unless a
			  // packetLog element has already ended earlier in the document, so element order
			  // matters.
			  xmlReplayManagerConfig = new XMLReplayManagerConfig(packetLogFileName, this);
			  currentChildContext = xmlReplayManagerConfig;			  
			}
			else if (qName.equals("latencyChainManager"))
			{
				xmlLatencyChainManagerConfig = new XMLLatencyChainManagerConfig(packetLogFileName, this);
				currentChildContext = xmlLatencyChainManagerConfig;
			}
			else if (qName.equals("packetLog"))
			{
			  xmlPacketLogConfig = new XMLPacketLogConfig(this, datasrc.getName());
			  currentChildContext = xmlPacketLogConfig;
			}
			else if (qName.equals("jmxManager"))
			{
			  xmlJMXConfig = new XMLJMXConfig(this);
			  currentChildContext = xmlJMXConfig;
			}
      else if (qName.equals(SEND_DIRECT_ELEMENT))
      {
        // If the attribute is absent, the current setting is left unchanged. parseBoolean gives
        // true only for "true", in any case; any other value gives false.
        String value = attrs.getValue(SEND_TO_DISCONNECTED_PEERS_ATTRIBUTE);
        if (value != null)
          datasrc.setSendToDisconnectedPeers(Boolean.parseBoolean(value));
      }
			else
			{
			  getLogger().log(Level.WARNING, "Warning: ignoring unrecognised element type [" + qName + "]");
			}
			if (currentChildContext != null)
			{
				// The logger is added before the start tag is forwarded so the child can log while
				// it handles its own root element. SAX events are then routed to the child.
				currentChildContext.addLogger(logger);
	      	    currentChildContext.startElement(namespaceURI, sName, qName, attrs);
	      	    xmlReader.setContentHandler(currentChildContext);	
			}

		}
	}

	/**
	   SAX Callback override. Handles the end of one of the datasource's child
	   elements, passing the object configured by the child context to the
	   data source.
	 */
	@Override
	@Deprecated
	public void endElement(String namespaceURI, String sName, String qName) throws SAXException
	{
		if (qName.equals("logging"))
		{
			// Later child contexts are created with this replaced logger, so elements that come
			// after logging use it.
			logger = (Logger) xmlLoggingConfig.getConfiguredObject();
			datasrc.setLogger(logger);
		}
	    else if (qName.equals("udpSignal"))
	    {
	      datasrc.setUDPSignal((UDPSignal)xmlUDPSignalConfig.getConfiguredObject());
	    }	  
		else if (qName.equals(PEER_ELEMENT))
		{
			Peer peer = (Peer) xmlPeerConfig.getConfiguredObject();
			// Each peer gets the packet log current when the peer ends. Peers that end before the
			// packetLog element keep the placeholder log.
			peer.addPacketLog(packetLog);
			datasrc.addPeer(peer);
		}	
		else if (qName.equals("delayManager"))
		{
			DelayManager delay = (DelayManager) xmlDelayManagerConfig.getConfiguredObject();
			// The manager is only initialised here; it was given the data source when its context
			// was created.
			delay.init();
		}
		else if (qName.equals("patternManager"))
		{
			datasrc.setPatternManager((PatternManager) xmlPatternManagerConfig.getConfiguredObject());
		}
		else if (qName.equals("fieldManager"))
		{
			datasrc.setFieldManager((FieldManager) xmlFieldManagerConfig.getConfiguredObject());
		}
		else if (qName.equals("packetLog"))
		{
			packetLog = (PacketLog) xmlPacketLogConfig.getConfiguredObject();
			// Replay and latency chain contexts created after this point receive this file name.
			packetLogFileName = packetLog.getPacketLogFileName();
		}
		else if (qName.equals("replayManager"))
		{
			datasrc.setReplayManager((ReplayManager) xmlReplayManagerConfig.getConfiguredObject());
		}
		else if (qName.equals("latencyChainManager"))
		{
			datasrc.setLatencyChainManager((LatencyChainManager) xmlLatencyChainManagerConfig.getConfiguredObject());
		}
		else if (qName.equals("jmxManager"))
		{
			datasrc.setJmxManager((JMXManager) xmlJMXConfig.getConfiguredObject());
		}		
		else
		{
		  endElementLogger(namespaceURI, sName, qName);
		}
		
		// This is the most recent child context, so after a sendDirect or unrecognised element
		// nothing is added.
		if (currentChildContext != null)
		{
			Object configured = currentChildContext.getConfiguredObject();
			if (configured instanceof MonitorableContainer)
			{
				MonitorableContainer container = (MonitorableContainer)configured;
				
				// Because this is a set, monitorables reached more than once, for example from the
				// same container, are stored only once.
				monitorables.addAll(container.getMonitorables());
			}
		}
	}
	
	@Override
	@Deprecated
	public void endDocument() throws SAXException
	{
		super.endDocument();
		
		JMXManager jmxManager = null;
		if (xmlJMXConfig != null)
		{
			jmxManager = (JMXManager) xmlJMXConfig.getConfiguredObject();
		}
		
		// JMX is set up only at the end of the document, so it sees the monitorables from every
		// child that has finished.
		if (jmxManager != null)
		{
			jmxManager.setMonitorables(monitorables);
			try
			{
				jmxManager.initialise();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Wrapping the failure in a SAXException aborts the parse instead of returning a
				// partly initialised data source.
				throw new SAXException(e);
			}
		}
	}
	
	/**
	   Returns the objects created in this context and its descendants.
	   Once this context is popped back to the DataSourceContext, its
	   contained datasrc member variable will contain the data source
	   with the newly configured datasource structure.
	 */
	@Override
	@Deprecated
	public Object getConfiguredObject()
	{
		// This returns the same instance passed to the constructor, with its state changed by the
		// parse.
		return datasrc;
	}
	
	/**
	   Returns the packet log
	 */
	@Deprecated
	public PacketLog getPacketLog()
	{
		return packetLog;
	}
}
