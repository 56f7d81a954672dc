/*
 * Reads a logging element and an optional pattern element from a SAX stream and builds an event
 * log from them. While the logging start tag is handled, its attributes are stored as raw strings,
 * and a Logger named by the subsystem attribute is looked up and pushed onto objectStack. When the
 * logging tag closes, missing pattern values get defaults, and every setting goes to
 * EventLogCreator. The closing tag is then passed on to the parent, and the parent becomes the
 * reader's content handler again.
 */
package com.nornemex.legacydatasrc.logging.application;

import com.nornemex.legacydatasrc.XMLConfigurationContext;

import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@Deprecated
public class XMLEventLogConfig extends XMLConfigurationContext {
	private Logger logger;
	private final XMLConfigurationContext parent;
	private final String applicationName;
	private String maxSize;
	private String cyclePeriod;
	private String cycleTime;
	private String count;
	private String rotateLogOnStartup;
	private String level;
	private String defaultHandler;
	private String useParentHandlers;
	private String patternType;
	private String patternString;

	@Deprecated
	public XMLEventLogConfig(XMLConfigurationContext parent, String applicationName) {
		super(parent);
		this.parent = parent;
		this.applicationName = applicationName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Deprecated
	public void startElement(String namespaceURI, String sName, String qName, Attributes attrs)
			throws SAXException {
		// This runs for every element; names other than logging and pattern change no state here.
		startElementLogger(namespaceURI, sName, qName, attrs);
		// Matching uses the qualified name, so a prefixed tag such as x:logging matches neither
		// branch.
		if (qName.equals("logging"))
			loggingTag(attrs);
		else if (qName.equals("pattern"))
			patternTag(attrs);
	}

	@Deprecated
	private void loggingTag(Attributes attrs) {
		// An attribute missing from the tag leaves its field null, and EventLogCreator receives
		// that null as is.
		maxSize = attrs.getValue("maxSize");
		cyclePeriod = attrs.getValue("cyclePeriod");
		cycleTime = attrs.getValue("cycleTime");
		count = attrs.getValue("count");
		rotateLogOnStartup = attrs.getValue("rotateLogOnStartup");
		level = attrs.getValue("level");
		defaultHandler = attrs.getValue("default");
		useParentHandlers = attrs.getValue("useParentHandlers");
		// Logger.getLogger shares loggers by name across the JVM, so two logging elements with the
		// same subsystem configure the same Logger.
		logger = Logger.getLogger(attrs.getValue("subsystem"));
    objectStack.push(logger);
	}

	@Deprecated
	private void patternTag(Attributes attrs) {
		// These values only count if the pattern tag comes before the closing logging tag, because
		// that is when they are read.
		patternType = attrs.getValue("patternType");
		patternString = attrs.getValue("patternString");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Deprecated
	public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
		endElementLogger(namespaceURI, sName, qName);
		// This is set on every closing tag, so it stays null until a logging start tag has
		// assigned logger.
		configuredObject = logger;
		if (qName.equals("logging")) {
	    // Defaults must be filled before the creator is built, because the creator takes the
	    // pattern values when it is constructed.
	    setDefaultsIfNotPatternTag();
			EventLogCreator eventLogCreator = new EventLogCreator(logger, applicationName, maxSize, cyclePeriod,
					cycleTime, count, rotateLogOnStartup, level, defaultHandler, useParentHandlers, patternType,
					patternString);
			eventLogCreator.createEventLog();
			if (parent != null) {
				parent.endElement(namespaceURI, sName, qName);
				// The parent sees the closing logging tag first and then takes over parsing for
				// the rest of the document; with no parent, this handler stays in place.
				parent.getXMLReader().setContentHandler(parent);
			}
		}
	}

  @Deprecated
  private void setDefaultsIfNotPatternTag() {
    // For example, a pattern tag with only patternString keeps that string and gets the type text.
    if (patternType == null)
      patternType = "text";
    if (patternString == null)
      patternString = "datasource.log";
  }
}
