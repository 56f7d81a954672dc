package com.nornemex.config.xml;

/**
 * A generic XML configuration exception thrown when there is a problem configuring objects from an XML file.
 */
public class XMLConfigurationException extends Exception {

  protected XMLConfigurationException() {
    super();
  }

  protected XMLConfigurationException(String msg) {
    super(msg);
  }
}
