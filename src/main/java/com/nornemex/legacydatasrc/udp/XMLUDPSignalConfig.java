/*
 * Handles one UDP signal element during SAX configuration parsing. The start tag's address and
 * port attributes build a UDPSignal, which getConfiguredObject returns. The end tag is forwarded
 * to the parent context, and the parent is made the reader's content handler again so parsing
 * continues there.
 */
package com.nornemex.legacydatasrc.udp;

import com.nornemex.legacydatasrc.XMLConfigurationContext;

import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@Deprecated
public class XMLUDPSignalConfig extends XMLConfigurationContext implements XMLUDPSignalTags {
	private UDPSignal udpSignal;
	private XMLConfigurationContext parent;

	@Deprecated
	public XMLUDPSignalConfig() {

	}

	@Deprecated
	public XMLUDPSignalConfig(XMLConfigurationContext parent) {
		super(parent);
		this.parent = parent;
	}

	@Override
	@Deprecated
	public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
		startElementLogger(namespaceURI, sName, qName, attrs);

		if (qName.equals(UDP_SIGNAL_ELEMENT)) {
			String address = attrs.getValue(UDP_SIGNAL_ADDRESS_ATTRIBUTE);
			// A missing or non-numeric port throws NumberFormatException here, outside the try, so
			// it leaves the handler instead of being logged.
			int port = Integer.parseInt(attrs.getValue(UDP_SIGNAL_PORT_ATTRIBUTE));

			try {
				udpSignal = new UDPSignal(address, port, logger);

				logger.log(Level.CONFIG, "UDPSignal address={0} port={1}", new Object[] {address, new Integer(port)});
			}
			catch(Exception e) {
				logger.log(Level.WARNING, "Failed to create UDPSignal address={0} port={1} \n" + "          : {2}",
						new Object[] {address, new Integer(port), e});
			}
		}
	}

	@Override
	@Deprecated
	public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
		endElementLogger(namespaceURI, sName, qName);

		// Without a parent, as after the no-argument constructor, the end tag is not forwarded and
		// the content handler stays unchanged.
		if (qName.equals(UDP_SIGNAL_ELEMENT) && parent != null) {
			parent.endElement(namespaceURI, sName, qName);
			parent.getXMLReader().setContentHandler(parent);
		}
	}

	@Override
	@Deprecated
	public Object getConfiguredObject() {
		return udpSignal;
	}
}
