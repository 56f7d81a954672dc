package com.nornemex.legacydatasrc.monitoring.jmx;

import com.nornemex.legacydatasrc.XMLConfigurationContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XML configuration context that handles the &lt;jmxManager&gt; tag.
 *
 * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
 */
@Deprecated
public class XMLJMXConfig extends XMLConfigurationContext {

    /**
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    public static final String JMXMANAGER_ELEMENT = "jmxManager";

    private JMXManager jmxManager;
    private XMLConfigurationContext parent;

    /**
     * @param parent parent
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Deprecated
    public XMLJMXConfig( final XMLConfigurationContext parent ) {
        super( parent );
        this.parent = parent;
    }

    /**
     * @param namespaceURI namespaceURI
     * @param sName sName
     * @param qName qname
     * @param attrs attrs
     * @throws org.xml.sax.SAXException problem reading XML
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Override
    @Deprecated
    public void startElement( final String namespaceURI,
                              final String sName,
                              final String qName,
                              final Attributes attrs ) throws SAXException {
        if( qName.equals( JMXMANAGER_ELEMENT ) ) {
            jmxManager = new JMXManager( logger );

            startElementLogger( namespaceURI, sName, qName, attrs );
            for( int attributeIndex = 0; attributeIndex < attrs.getLength(); attributeIndex++ ) {
                setAttribute( jmxManager, attrs, attributeIndex );
            }
            objectStack.push( jmxManager );
        } else {
            super.startElement( namespaceURI, sName, qName, attrs );
        }
    }

    /**
     * @param namespaceURI namespaceURI
     * @param sName sName
     * @param qName qName
     * @throws org.xml.sax.SAXException problem handling xml
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Override
    @Deprecated
    public void endElement( final String namespaceURI, final String sName, final String qName ) throws SAXException {
        endElementLogger( namespaceURI, sName, qName );
        if( qName.equals( JMXMANAGER_ELEMENT ) ) {
            if( parent != null ) {
                parent.endElement( namespaceURI, sName, qName );
                parent.getXMLReader().setContentHandler( parent );
            }
        } else {
            super.endElement( namespaceURI, sName, qName );
        }
    }


    /**
     * @return the configured JMXManager
     *
     * @deprecated Use the jmxtemplates project and the corresponding PojoMBean annotations
     */
    @Override
    @Deprecated
    public Object getConfiguredObject() {
        return jmxManager;
    }
}
