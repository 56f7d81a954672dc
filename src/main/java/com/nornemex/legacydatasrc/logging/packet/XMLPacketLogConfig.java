/*
 * Reads a packetLog element and an optional pattern element from a SAX stream and stores their
 * attributes as raw strings. Unlike the end tag, getConfiguredObject does the building: on its
 * first call it fills pattern defaults, builds a PacketLog through PacketLogCreator and caches it.
 * Closing packetLog passes the tag to the parent and makes the parent the reader's content handler
 * again. invokeMethod calls the given method reflectively on the instance.
 */
package com.nornemex.legacydatasrc.logging.packet;

import com.nornemex.legacydatasrc.XMLConfigurationContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@Deprecated
public class XMLPacketLogConfig extends XMLConfigurationContext {
  private PacketLog packetLog;
  private final XMLConfigurationContext parent;
  private final String applicationName;
  private String maxSize;
  private String cyclePeriod;
  private String cycleTime;
  private String count;
  private String noPacketLog;
  private String rotateLogOnStartup;
  private String patternType;
  private String patternString;

  @Deprecated
  public XMLPacketLogConfig(XMLConfigurationContext parent, String applicationName) {
    super(parent);
    this.parent = parent;
    this.applicationName = applicationName;
  }

  /** {@inheritDoc} */
  @Override
  @Deprecated
  public void startElement(String namespaceURI, String sName, String qName, Attributes attrs)
      throws SAXException {
    // This runs for every element; only the qualified names packetLog and pattern store anything.
    startElementLogger(namespaceURI, sName, qName, attrs);
    if (qName.equals("packetLog"))
      packetLogTag(attrs);
    else if (qName.equals("pattern"))
      patternTag(attrs);
  }

  @Deprecated
  private void packetLogTag(Attributes attrs) {
    maxSize = attrs.getValue("maxSize");
    cyclePeriod = attrs.getValue("cyclePeriod");
    cycleTime = attrs.getValue("cycleTime");
    count = attrs.getValue("count");
    // noPacketLog is passed on as an unparsed string, and is null when the attribute is absent.
    noPacketLog = attrs.getValue("noPacketLog");
    rotateLogOnStartup = attrs.getValue("rotateLogOnStartup");
  }

  @Deprecated
  private void patternTag(Attributes attrs) {
    patternType = attrs.getValue("patternType");
    patternString = attrs.getValue("patternString");
  }

  /** {@inheritDoc} */
  @Override
  @Deprecated
  public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
    endElementLogger(namespaceURI, sName, qName);
    // Other closing tags, including pattern, are ignored apart from the logging call above.
    if (qName.equals("packetLog")) {
      if (parent != null) {
        parent.endElement(namespaceURI, sName, qName);
        // The parent handles the closing packetLog tag first and then takes over as the reader's
        // handler; with no parent, this handler stays in place.
        parent.getXMLReader().setContentHandler(parent);
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  @Deprecated
  public Object getConfiguredObject() {
    // Later calls return the cached PacketLog, so attributes parsed after the first call do not
    // change it.
    if (packetLog != null)
      return packetLog;
    setDefaultsIfNotPatternTag();
    PacketLogCreator packetLogCreator = new PacketLogCreator(logger, applicationName, maxSize, cyclePeriod,
    		cycleTime, count, noPacketLog, rotateLogOnStartup, patternType, patternString);
    // If newPacketLog returns null, nothing is cached and the next call builds again.
    packetLog = packetLogCreator.newPacketLog();
    return packetLog;
  }

  @Deprecated
  private void setDefaultsIfNotPatternTag() {
    if (patternType == null)
      patternType = "text";
    // The packet default file pattern is packet.log, which keeps it apart from the event log
    // default, datasource.log.
    if (patternString == null)
      patternString = "packet.log";
  }

  @Override
  @Deprecated
  public void invokeMethod(Method method, Object instance, Object[] parameters)
      throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // Exceptions from Method.invoke reach the caller unchanged; an exception thrown by the target
    // method arrives wrapped in InvocationTargetException.
    method.invoke(instance, parameters);
  }
  
}
