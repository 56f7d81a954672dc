package com.nornemex.legacydatasrc.mapping.object;

import com.nornemex.legacydatasrc.XMLConfigurationContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that builds a PatternManager from patternManager and pattern
 * elements, handing control back to the parent context when done.
 */

@Deprecated
public class XMLPatternManagerConfig extends XMLConfigurationContext implements XMLPatternManagerTags
{
  private XMLConfigurationContext parent;

  @Deprecated
  public XMLPatternManagerConfig()
  {
    super();
  }

  @Deprecated
  public XMLPatternManagerConfig(final XMLConfigurationContext parent)
  {
    super(parent);
    this.parent = parent;
  }

  /**
   * receive notification of the start of an element.
   * 
   * @param namespaceURI
   *          The Namespace URI, or the empty string if the element has no
   *          Namespace URI or if Namespace processing is not being performed.
   * @param sName
   *          The local name (without prefix), or the empty string if
   *          Namespace processing is not being performed.
   * @param qName
   *          The qualified name (with prefix), or the empty string if
   *          qualified names are not available.
   * @param attrs
   *          The attributes attached to the element. If there are no
   *          attributes, it shall be an empty Attributes object.
   * @exception SAXException
   *              May throw an exception during processing.
   */
  @Override
  @Deprecated
  public void startElement(final String namespaceURI,
                           final String sName,
                           final String qName,
                           final Attributes attrs)
      throws SAXException
  {
    startElementLogger(namespaceURI, sName, qName, attrs);
    if (qName.equals(PATTERNMANAGER_ELEMENT))
    {
      final PatternManager patternManager = new PatternManager();
      objectStack.push(patternManager);
    }
    else if (qName.equals(PATTERN_ELEMENT))
    {
      final String from = attrs.getValue(PATTERN_FROM_ATTRIBUTE);
      final String to = attrs.getValue(PATTERN_TO_ATTRIBUTE);
      final Pattern pattern = new Pattern(from, to);
      objectStack.push(pattern);
    }
  }

  /**
   * receive notification of the end of an element.
   * 
   * @param namespaceURI
   *          The Namespace URI, or the empty string if the element has no
   *          Namespace URI or if Namespace processing is not being performed.
   * @param sName
   *          The local name (without prefix), or the empty string if
   *          Namespace processing is not being performed.
   * @param qName
   *          The qualified name (with prefix), or the empty string if
   *          qualified names are not available.
   * @exception SAXException
   *              May throw an exception during processing.
   */
  @Override
  @Deprecated
  public void endElement(final String namespaceURI,
                         final String sName,
                         final String qName)
      throws SAXException
  {
    if (qName.equals(PATTERNMANAGER_ELEMENT))
    {
      super.endElement(namespaceURI, sName, qName);
      if (parent != null)
      {
        parent.endElement(namespaceURI, sName, qName);
        parent.getXMLReader().setContentHandler(parent);
      }
    }
    else if (qName.equals(PATTERN_ELEMENT))
    {
      super.endElement(namespaceURI, sName, qName);
    }
  }
}
