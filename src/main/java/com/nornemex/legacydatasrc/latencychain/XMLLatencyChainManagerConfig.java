/*
 * Configures a LatencyChainManager from the attributes of a latencyChainManager element, acting as
 * a child SAX handler for a parent context. startElement copies the optional timestamp and event
 * field names and picks the Base64 handling mode. endElement for the same element forwards the
 * closing tag to the parent and makes the parent the reader's content handler again, which returns
 * parsing to it. getConfiguredObject returns the manager built here.
 */
package com.nornemex.legacydatasrc.latencychain;

import com.nornemex.legacydatasrc.XMLConfigurationContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parse the latencyChainManager element and configure the appropriate
 * method for handling the latency chain.
 */
@Deprecated
public class XMLLatencyChainManagerConfig extends XMLConfigurationContext implements
		XMLLatencyChainManagerTags {

    // -------------------- protected members -------------------------------
    
    /**
     * The latency chain manager being configured
     */
    protected LatencyChainManager lchainManager;
    
    /**
     * The latency chain log filename
     */
    protected String actualLogFileName;

    /**
     * Used only when the element closes to hand parsing back; when it is null no handoff takes
     * place.
     */
    private XMLConfigurationContext parent;
	
	/**
	 * Create a new <code>latencyChainManager</code> containing the latency chain configuration.
	 * @param actualLogFileName the latency chain log filename
	 * @param parent parent configuration context
	 */
	@Deprecated
	public XMLLatencyChainManagerConfig(String actualLogFileName, XMLConfigurationContext parent) {
		super(parent);
		this.lchainManager=new LatencyChainManager();
        this.parent = parent;
        this.actualLogFileName = actualLogFileName;
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
        // Elements other than latencyChainManager are neither logged nor processed.
        if (qName.equals("latencyChainManager")) {
            startElementLogger(namespaceURI, sName, qName, attrs);
            
            // An absent attribute gives null, and the matching setter is skipped, so the manager
            // keeps its own default for that field name.
            String initTs = attrs.getValue("InitialTimeStampField");
            String listTs = attrs.getValue("TimeStampListField");
            String listEvent = attrs.getValue("EventListField");
            String base64 = attrs.getValue("Base64");
            
            if (initTs != null) lchainManager.setLatencyInitTimeStampFieldName(initTs);
            if (listEvent != null) lchainManager.setLatencyListEventFieldName(listEvent);
            if (listTs != null) lchainManager.setLatencyListTimeStampFieldName(listTs);
            
            // Base64 modes map as follows: detect gives (true, false), decode gives (false,
            // false), encode gives (false, true), and ignore selects the simple chain. Any other
            // value matches no branch and leaves the manager as constructed.
            if (base64 != null) {
            	if ( base64.equals("detect") )
            	{
            		lchainManager.useBase64LatencyChain(true, false);
            	}
            	else if ( base64.equals("decode") )
            	{
            		lchainManager.useBase64LatencyChain(false, false);
            	}
            	else if ( base64.equals("encode") )
            	{
            		lchainManager.useBase64LatencyChain(false, true);
            	}
            	else if ( base64.equals("ignore") )
            	{
            		lchainManager.useSimpleLatencyChain();
            	}
            }
            else
            {
        		// A missing Base64 attribute behaves like ignore.
        		lchainManager.useSimpleLatencyChain();
            }
            
        }
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
        if (qName.equals("latencyChainManager")) {
            endElementLogger(namespaceURI, sName, qName);
            if (parent != null) {
                // The parent handles the closing tag first, then becomes the content handler, so
                // later events reach it instead of this context.
                parent.endElement(namespaceURI, sName, qName);
                parent.getXMLReader().setContentHandler(parent);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public Object getConfiguredObject() {
        // Holds whatever settings the element supplied, or the manager's defaults if it was never
        // seen.
        return lchainManager;
    }

}
