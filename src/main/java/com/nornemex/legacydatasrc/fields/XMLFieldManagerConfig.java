/*
 * Builds a FieldManager from SAX parse events. The constructor passes a schema stream from
 * SocketUtils to the base context and creates an empty FieldManagerImpl. Each field element's name
 * and number attributes are then added to that manager in document order. Other elements are only
 * logged, and getConfiguredObject returns the filled manager once parsing is done.
 */
package com.nornemex.legacydatasrc.fields;

import com.nornemex.datasrc.fields.FieldLimitReachedException;
import com.nornemex.datasrc.fields.FieldManager;
import com.nornemex.legacydatasrc.XMLConfigurationContext;
import com.nornemex.legacydatasrc.util.SocketUtils;

import java.io.FileNotFoundException;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A context implementation for configuring fields from an XML description
 */
@Deprecated
public class XMLFieldManagerConfig extends XMLConfigurationContext implements
        XMLFieldManagerTags {
    // -------------------- private members -------------------------------

    private FieldManager fieldManager;

    // -------------------- public methods -------------------------------

    /**
     * Create a new context implementation for configuring a {@link FieldManager} from XML configuration.
     */
    @Deprecated
    public XMLFieldManagerConfig() throws FileNotFoundException {
        // Any FileNotFoundException raised while obtaining the schema stream propagates out of the
        // constructor, so no context is created.
        super(SocketUtils.getXSDInputStream());
        this.fieldManager = new FieldManagerImpl();
    }

    // -------------------- interface methods -------------------------------

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
        startElementLogger(namespaceURI, sName, qName, attrs);

        // The fieldManager element only wraps the field entries, and any other element name falls
        // through, so neither changes the manager.
        if (qName.equals(FIELDMANAGER_ELEMENT)) {
            // do nothing

        } else if (qName.equals(FIELD_ELEMENT)) {
            // configure and add field
            String name = attrs.getValue(FIELD_NAME_ATTRIBUTE);
            // A missing or non-numeric number attribute makes parseInt throw here, outside the
            // try, so the exception leaves startElement instead of being logged.
            int number = Integer.parseInt(attrs.getValue(FIELD_NUMBER_ATTRIBUTE));
            try {
                // The indent value is placed last in the array, so it fills placeholder {2} and
                // prefixes the message.
                getLogger().log(Level.FINE, "{2}Adding field name={0}/number={1} from XML configuration",
                        new Object[]{name, new Integer(number),indent});
                fieldManager.addField(name, number);
            } catch(IllegalArgumentException e) {
                getLogger().log(Level.WARNING, "{3}Failed to add field name={0}/number={1} from XML configuration - exception={2}",
                        new Object[]{name, new Integer(number), e,indent});
            } catch (FieldLimitReachedException e){
                getLogger().log(Level.WARNING, "{3}Failed to add field name={0}/number={1} from XML configuration - exception={2}",
                        new Object[]{name, new Integer(number), e,indent});
            }            
            
        }

    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
        endElementLogger(namespaceURI, sName, qName);
    }


    /**
     * {@inheritDoc}
     */
    @Deprecated
    public Object getConfiguredObject() {
        // This is the same instance filled by startElement, so it holds every field accepted up to
        // the point of the call.
        return fieldManager;
    }

}
