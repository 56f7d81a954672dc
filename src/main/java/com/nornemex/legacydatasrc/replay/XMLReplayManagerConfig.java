/*
 * SAX configuration handler for the replayManager element: it reads the element's attributes,
 * picks a replay strategy from replayType, and installs it together with a log file name on a
 * ReplayManager it owns. On the matching end tag it hands the XML reader back to the parent
 * handler. The parent is passed to the superclass and also kept here so that endElement can return
 * control to it. Callers fetch the result through getConfiguredObject once the element has closed.
 */
package com.nornemex.legacydatasrc.replay;

import com.nornemex.legacydatasrc.XMLConfigurationContext;

import java.io.FileNotFoundException;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@SuppressWarnings("deprecation")
@Deprecated
public class XMLReplayManagerConfig extends XMLConfigurationContext implements XMLReplayManagerTags {
    protected static final String REPLAYTYPE_ALL = "all";
    protected static final String REPLAYTYPE_DATE = "date";
    protected static final String REPLAYTYPE_FIELDVALUE = "fieldValue";
    protected static final String REPLAYTYPE_SELECTIVE = "selective";
    /**
     * Created with the handler and returned as is by getConfiguredObject; startElement only
     * changes its settings.
     */
    protected ReplayManager replayManager = new ReplayManager();
    /**
     * Fallback log file name used whenever the element has no fileName attribute.
     */
    protected String actualLogFileName;
    private XMLConfigurationContext parent;

    @Deprecated
    public XMLReplayManagerConfig(String actualLogFileName, XMLConfigurationContext parent) {
        super(parent);
        this.parent = parent;
        this.actualLogFileName = actualLogFileName;
    }

    @Override
    @Deprecated
    public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
        if (qName.equals(REPLAYMANAGER_ELEMENT)) {
            startElementLogger(namespaceURI, sName, qName, attrs);
            String replayType = attrs.getValue(REPLAYTYPE_ATTRIBUTE);
            String symbol = attrs.getValue(SYMBOL_ATTRIBUTE);
            String fieldNumStr = attrs.getValue(FIELDNUM_ATTRIBUTE);
            // A missing fieldNum becomes 0, which the selective strategy treats as any field;
            // non-numeric text makes parseInt throw NumberFormatException.
            int fieldNum = Integer.parseInt((fieldNumStr == null) ? "0" : fieldNumStr);
            String fieldValue = attrs.getValue(FIELDVAL_ATTRIBUTE);
            String dateString = attrs.getValue(DATESTRING_ATTRIBUTE);
            String dateFormat = attrs.getValue(DATEFORMATCLASS_ATTRIBUTE);
            // A missing replayType selects replay-all; a value matching none of the four names
            // installs no strategy in this method.
            if (replayType == null || replayType.equals(REPLAYTYPE_ALL)) {
                replayManager.setReplayer(new ReplayerAllImpl());
                logger.log(Level.CONFIG, "{0}->{1}={2}", new Object[] { indent, REPLAYMANAGER_ELEMENT,
                        "ReplayerAllImpl" });
            } else if (replayType.equals(REPLAYTYPE_DATE)) {
                replayManager.setReplayer(new ReplayerByDateImpl(dateString, dateFormat));
                logger.log(Level.CONFIG, "{0}->{1}={2}", new Object[] { indent, REPLAYMANAGER_ELEMENT,
                        "ReplayerByDateImpl" });
            } else if (replayType.equals(REPLAYTYPE_FIELDVALUE)) {
                replayManager.setReplayer(new ReplayerByFieldValueImpl(fieldNum, fieldValue));
                logger.log(Level.CONFIG, "{0}->{1}={2}", new Object[] { indent, REPLAYMANAGER_ELEMENT,
                        "ReplayerByFieldValueImpl" });
            } else if (replayType.equals(REPLAYTYPE_SELECTIVE)) {
                replayManager.setReplayer(new ReplayerSelectiveImpl(symbol, fieldNum, fieldValue));
                logger.log(Level.CONFIG, "{0}->{1}={2}", new Object[] { indent, REPLAYMANAGER_ELEMENT,
                        "ReplayerSelectiveImpl" });
            }
            // A FileNotFoundException from setFileName is logged as severe and not rethrown, so
            // parsing carries on.
            try {
                replayManager.setFileName(attrs.getValue(FILENAME_ATTRIBUTE) != null ? attrs
                        .getValue(FILENAME_ATTRIBUTE) : actualLogFileName);
                logger.log(Level.CONFIG, "{0}->{1}={2}", new Object[] { indent, FILENAME_ATTRIBUTE,
                        attrs.getValue(FILENAME_ATTRIBUTE) != null ? attrs.getValue(FILENAME_ATTRIBUTE)
                                : actualLogFileName });
            } catch (FileNotFoundException e) {
                logger.log(Level.SEVERE, "{0}->{1}={2} REPLAY MANAGER FILE NOT FOUND", new Object[] { indent,
                        FILENAME_ATTRIBUTE,
                        attrs.getValue(FILENAME_ATTRIBUTE) != null ? attrs.getValue(FILENAME_ATTRIBUTE)
                                : actualLogFileName });
            }
        }
    }

    @Override
    @Deprecated
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
        if (qName.equals(REPLAYMANAGER_ELEMENT)) {
            endElementLogger(namespaceURI, sName, qName);
            // Forwarding the end tag and restoring the parent as content handler makes the parent
            // process the rest of the document.
            if (parent != null) {
                parent.endElement(namespaceURI, sName, qName);
                parent.getXMLReader().setContentHandler(parent);
            }
        }
    }

    @Override
    @Deprecated
    public Object getConfiguredObject() {
        return replayManager;
    }
}
