/*
 * Builds a tree of objects from a schema-validated XML document by acting as its own SAX content
 * and error handler. At each element start, the class named in the className attribute is created
 * with its no-argument constructor and pushed on objectStack, and every other attribute is
 * converted by its schema type and passed to a setter of the same name. At each element end, the
 * finished object is popped and handed to the object below it through an add or set method chosen
 * by name, and the last object left on the stack becomes the configured result. A context built
 * from another context shares its parser, logger and suppression list but gets its own stack.
 */
package com.nornemex.config.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import com.nornemex.legacydatasrc.XMLSimpleTypeMapper;

import org.apache.xerces.xs.AttributePSVI;
import org.apache.xerces.xs.PSVIProvider;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that configures objects parsed from a schema-validated XML file. Each element names the class to
 * instantiate in its className attribute; the remaining attributes are applied through setters and child objects are
 * added to their parent.
 */
public class XMLConfigurationContext extends DefaultHandler {

  public static final String EXTERNAL_NO_NAMESPACE_SCHEMA_LOCATION = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

  public static final String SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

  /**
   * JAXP property that names the schema used for validation; createSAXParser sets it to the
   * constructor argument.
   */
  static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

  /**
   * System property holding a file path; that file is loaded as Properties, and each of its keys
   * names an attribute that setAttribute skips.
   */
  static final String SUPPRESS_PROPERTY = "com.nornemex.xml.XMLConfigurationContext.suppress";

  /** Stands on the object stack for an element without a className, so that its end pops no configured object */
  private static final Object IGNORED_ELEMENT = new Object();

  /**
   * Created once per context and reused by every parse call; a context copied from another context
   * uses the same instance.
   */
  protected SAXParser saxParser;

  /**
   * The parser's reader cast to the Xerces PSVIProvider; it gives the schema type of each
   * attribute at the same index that the SAX Attributes use.
   */
  protected PSVIProvider psviProvider;

  protected XMLReader xmlReader;

  /**
   * Holds the objects of the currently open elements, innermost on top, with IGNORED_ELEMENT
   * standing in for elements without a className; each start that completes pushes one entry and
   * each end pops one.
   */
  protected Stack objectStack;
  
  /**
   * Set when the last stack entry is popped at its end element, which is the root's object; it
   * stays null when the root has no className.
   */
  protected Object configuredObject;

  protected Logger logger;
  
  /**
   * Only the presence of a key is tested, never its value.
   */
  protected Properties suppressedAttribs;
  
  /**
   * Grows by two spaces for each opened element and shrinks by two at each end, so log lines show
   * the nesting depth.
   */
  protected StringBuffer indent;

  /**
   * Constructor
   */
  public XMLConfigurationContext() {
    init();
  }

  public XMLConfigurationContext(Object schemaSource) {
    // schemaSource is passed unchanged to the parser as the JAXP schema source property.
    init(schemaSource);
  }

  public XMLConfigurationContext(XMLConfigurationContext context) {
    init(context);
  }

  /**
   * Continues the other context's indentation, so a nested parse logs at the caller's depth.
   * Unlike init(Object), failures while getting or casting the reader are only printed here, not
   * rethrown.
   */
  private void init(XMLConfigurationContext context) {
    objectStack = new Stack();
    indent = new StringBuffer(context.getIndent());
    try {
      // Set up reader
      saxParser = context.saxParser;
      psviProvider = (PSVIProvider) saxParser.getXMLReader();
      xmlReader = saxParser.getXMLReader();
      logger = context.getLogger();
    } catch (Exception e) {
      e.printStackTrace();
    }
    suppressedAttribs = context.suppressedAttribs;
  }

  private void init() {
    init((Object)null);
  }
  
  private void init(Object schemaSource) {
    objectStack = new Stack();
    indent = new StringBuffer("  ");
    // Logging stays off until addLogger supplies another logger.
    logger = Logger.getAnonymousLogger();
    logger.setLevel(Level.OFF);
    try {
      // Any failure to build the parser or to cast its reader to PSVIProvider makes construction
      // fail with a RuntimeException.
      saxParser = createSAXParser(schemaSource);
      psviProvider = (PSVIProvider) saxParser.getXMLReader();
      xmlReader = saxParser.getXMLReader();
    } catch (Exception e) {
      throw new RuntimeException("Failed to create parser", e);
    }
    // The suppression file is read only when the system property is set; otherwise the list stays
    // empty and every attribute is applied.
    String propsFile = System.getProperty(SUPPRESS_PROPERTY);
    suppressedAttribs = new Properties();
    if (propsFile != null) {
      try (InputStream in = new FileInputStream(new File(propsFile))) {
        suppressedAttribs.load(in);
        Enumeration e = suppressedAttribs.propertyNames();
        while (e.hasMoreElements()) {
          // Each suppressed attribute name is echoed to standard output.
          System.out.println(e.nextElement());
        }
      } catch (IOException e) {
        // A missing or unreadable file only logs a warning, and construction carries on.
        logger.log(Level.WARNING, "Unable to open ''{0}'' for suppressing attributes", new Object[] { propsFile });
      }
    }
  }

  private SAXParser createSAXParser(Object schemaSource) throws SAXException, ParserConfigurationException {
    // Create parser and reader
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // Namespace awareness, validation and the W3C schema language together make the parser
    // validate against XML Schema, which also yields the attribute type information that
    // setAttribute needs.
    factory.setNamespaceAware(true);
    factory.setValidating(true);
    SAXParser parser = factory.newSAXParser();
    parser.setProperty(SCHEMA_LANGUAGE, XMLConstants.W3C_XML_SCHEMA_NS_URI);
    parser.setProperty(JAXP_SCHEMA_SOURCE, schemaSource);
    return parser;
  }

  public void addLogger(Logger logger) {
    this.logger = logger;
  }

  public Logger getLogger() {
    return this.logger;
  }

  /**
   * Parses the given XML File
   * 
   * @param xmlFile the File containing the XML data to parse
   */
  public void parse(File xmlFile) throws SAXException, IOException {
    // The context itself is the handler, so the callbacks fill objectStack and configuredObject;
    // read the result with getConfiguredObject afterwards.
    saxParser.parse(xmlFile, this);
  }

  public void parse(InputStream xmlInputStream, String systemID) throws SAXException, IOException {
    saxParser.parse(xmlInputStream, this, systemID);
  }

  /**
   * Parse the give XML data
   * 
   * @param xmlURI the location of the XML to parse
   */
  public void parse(String xmlURI) throws SAXException, IOException {
    saxParser.parse(xmlURI, this);
  }

  /**
   * Replaces the list loaded from the system property instead of merging with it.
   */
  public void suppressAttributeWarnings(Properties props) {
    this.suppressedAttribs = props;
  }

  public boolean isAttributeSuppressed(String attrib) {
    boolean retval = false;
    if (suppressedAttribs.getProperty(attrib) != null) {
      retval = true;
    }
    return retval;
  }

  /**
   * Called at the start of the document. Will also be called if an included document is started.
   */
  @Override
  public void startDocument() throws SAXException {
    logger.log(Level.CONFIG, "Start Document");

  }

  /**
   * Called at the end of the document. Will also be called when a included document finishes.
   */
  @Override
  public void endDocument() throws SAXException {
    logger.log(Level.CONFIG, "End Document");
  }

  /**
   * Called when an element is opened. Calls the methods to parse the attributes of the element and puts the created
   * Object on the Objectstack.
   */
  @Override
  public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
    // The indent grows here, before the element is handled, and endElementLogger shrinks it again.
    startElementLogger(namespaceURI, sName, qName, attrs);

    psviProvider.getElementPSVI();

    // Try to create object
    String className = attrs.getValue("className");

    // An element without className still pushes a sentinel, so that its endElement pops the
    // sentinel and not a real object.
    if (className != null) {
      Class c = getClassForConfiguration(className);

      Object o = null;
      try {
        // Needs an accessible no-argument constructor; an unknown class name has already been
        // turned into a SAXException by getClassForConfiguration.
        o = c.newInstance();
        logger.log(Level.CONFIG, "{0}Creating new instance of {1}", new Object[] { indent, c });
      } catch (InstantiationException e) {
        throw new SAXException("Cannot create an instance of " + className, e);
      } catch (IllegalAccessException e) {
        throw new SAXException("Cannot create an instance of " + className, e);
      }

      // The object is pushed before its attributes are set, so a failing setter leaves it on the
      // stack while the SAXException ends the parse.
      objectStack.push(o);

      // add attributes
      for (int attributeIndex = 0; attributeIndex < attrs.getLength(); attributeIndex++) {
        // className only chooses the class and is never passed to a setter.
        if (!attrs.getQName(attributeIndex).equals("className")) {
          setAttribute(o, attrs, attributeIndex);
        }
      }
    } else {
      logger.log(Level.SEVERE, "{0}Element {1} has no className attribute - ignoring", new Object[] { indent, qName });
      objectStack.push(IGNORED_ELEMENT);
    }
  }

  protected void startElementLogger(String namespaceURI, String sName, String qName, Attributes attrs) {
    logger.log(Level.CONFIG, "{0}Begin {1}", new Object[] { indent, qName });
    logger.log(Level.FINEST, "Start Element Object Stack: {0}", new Object[] { objectStack });
    indent.append("  ");
  }

  protected void endElementLogger(String namespaceURI, String sName, String qName) {
    int size = indent.length();
    // The base indent is two spaces, so a length of 2 means more ends than starts have been
    // logged.
    if (indent.length() > 2) {
      indent.delete(size - 2, size);
    } else {
      logger.log(Level.CONFIG, "Indent mismatch for logger! \n");
    }
    logger.log(Level.CONFIG, "{0}End {1}", new Object[] { indent, qName });
    logger.log(Level.FINEST, "End Element Object Stack: {0}", new Object[] { objectStack });
  }

  protected void setAttributeLogger(Object o, String attribute, String value) {
    logger.log(Level.CONFIG, "{0}->{1}={2}", new Object[] { indent, attribute, value });
  }

  /**
   * The setter name is "set" followed by the attribute name with its first letter in upper case:
   * maxSize gives setMaxSize. Both the parameter type and the converted value come from
   * XMLSimpleTypeMapper, keyed by the schema type name of the attribute, so the setter must take
   * exactly the mapped type.
   */
  protected void setAttribute(Object o, Attributes attrs, int index) throws SAXException {
    if (!isAttributeSuppressed(attrs.getQName(index))) {
      Method m = null;
      StringBuffer methodName = null;
      String attribName = null;
      try {
        AttributePSVI attr = psviProvider.getAttributePSVI(index);
        attribName = attrs.getQName(index);
        String attribValue = attrs.getValue(index);
        setAttributeLogger(o, attribName, attribValue);
        
        Object[] params = { XMLSimpleTypeMapper.castParams(attr.getTypeDefinition().getName(), attribValue) };
        Class[] classes = new Class[] { XMLSimpleTypeMapper.getMapping(attr.getTypeDefinition().getName()) };
        methodName = new StringBuffer("set");
        methodName.append(attribName.substring(0, 1).toUpperCase());
        methodName.append(attribName.substring(1, attribName.length()));
        // When no public method matches, m is null, so the invoke below throws and the generic
        // catch reports it as a SAXException that names the attribute.
        m = getMethodForConfiguration(o.getClass(), methodName.toString(), classes);
        invokeMethod(m,o,params);
        logger.log(Level.CONFIG, "{0}Calling {1}.{2}({3}) -> SUCCESSFUL.", new Object[] { indent, o.getClass().getName(), m.getName(), attribValue });
      } 
      catch(InvocationTargetException ite) {
        logger.log(Level.SEVERE, "{0}ERROR! Calling {1}.{2}({3}) -> FAILED!", new Object[] { indent, o.getClass().getName(), methodName, attrs.getValue(index) });
        logger.log(Level.SEVERE, indent + "Invocation Target Exception:", ite);
        
        logger.log(Level.SEVERE, indent + "Target Exception:", ite.getTargetException());

        // The cause is the setter's own exception, not the reflective wrapper.
        SAXException se = new SAXException("Exception caught while setting attribute: " + attribName);
        se.initCause(ite.getTargetException());
        throw se;
      }
      catch (Exception e) {
        logger.log(Level.SEVERE, "{0}ERROR! Calling {1}.{2}({3}) -> FAILED!", new Object[] { indent, o.getClass().getName(), methodName, attrs.getValue(index) });
        logger.log(Level.SEVERE, indent + "Exception:", e);
        throw new SAXException("Exception caught while setting attribute: " + attribName, e);
      }
    } else {
      // Suppressed attributes are reported on standard output, not through the logger.
      System.out.println("Suppressing attributes:" + attrs.getQName(index));
    }
  }

  /**
   * Every setter and add call made during parsing goes through here, so overriding this method
   * changes how all of them are invoked.
   */
  public void invokeMethod(Method method, Object instance, Object[] parameters) throws InvocationTargetException, IllegalArgumentException, IllegalAccessException {
    method.invoke(instance, parameters);
  }

  /**
   * Looks up the public method with the given name and parameter types, so that the lookup exceptions are only
   * trapped once.
   * 
   * @return the method, or null if it could not be found
   */
  private Method getMethodForConfiguration(Class c, String methodName, Class[] params) {
    // Finds only public methods, inherited ones included, and the parameter types must match
    // exactly.
    Method met = null;

    try {
      met = c.getMethod(methodName, params);
    } catch (NoSuchMethodException e) {
      // Leave met as null - the method may never have existed
    } catch (SecurityException e) {
      e.printStackTrace();
    }
    return met;
  }

  private Class getClassForConfiguration(String name) throws SAXException {
    Class c = null;
    try {
      c = Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new SAXException("Class not found: " + name, e);
    }
    return c;
  }

  @Override
  public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
    logger.log(Level.CONFIG, "End namespaceURI=" + namespaceURI + " sName=" + sName + " qName=" + qName + " objectStack=" + objectStack.size());
    endElementLogger(namespaceURI, sName, qName);
    // The end of an ignored element pops its sentinel and attaches nothing.
    if (objectStack.peek() == IGNORED_ELEMENT) {
      objectStack.pop();
    } else if (objectStack.size() > 1) {// 1 is the objecxt that is being configured - leave that on the objectStack
      Object child = objectStack.pop();

      // Candidate names are built from the element name, the child's class and the interfaces it
      // declares.
      String[] methodsToTry = generateAddAndSetMethods(qName ,child.getClass());
      
      // Hand the child object to its parent
      Object parent = objectStack.peek();
      
      // The method is picked by name alone, so its parameter type is not checked here; a mismatch
      // shows up as an exception from the invoke call.
      Method m = findMethod(methodsToTry , parent.getClass()) ;
      
      if (m != null) {
          try {
            invokeMethod(m,parent,new Object[] { child });
            logger.log(Level.CONFIG, "{0}Calling {1}.{2}({3}) -> SUCCESSFUL.", new Object[] { indent, parent.getClass().getName(), m.getName(), child.toString() });
          } 
          catch (InvocationTargetException e) {
          logger.log(Level.SEVERE, "{0}ERROR! Calling {1}.{2}({3}) -> FAILED!", new Object[] { indent, parent.getClass().getName(), m.getName(), child.toString() });
          logger.log(Level.SEVERE, indent + "Invocation Target Exception:", e);
          logger.log(Level.SEVERE, indent + "Target Exception:", e.getTargetException());
          throw new SAXException("Exception caught while adding element: " + qName, e);
        } 
          catch (Exception e) {
          logger.log(Level.SEVERE, "{0}ERROR! Calling {1}.{2}({3}) -> FAILED!", new Object[] { indent, parent.getClass().getName(), m.getName(), child.toString() });
          logger.log(Level.SEVERE, indent + "Exception:", e);
          throw new SAXException("Exception caught while adding element: " + qName, e);
        }
      } 
      else {
      	// When no candidate exists, the child is dropped after the tried names are logged, and
      	// parsing goes on.
      	StringBuffer methodsTriedString = new StringBuffer();
      	if(methodsToTry != null)
      	{
      	    for(int i = 0 ; i<methodsToTry.length ; i++)
      	    {
      	        methodsTriedString.append("[");
      	        methodsTriedString.append(methodsToTry[i]);
      	        methodsTriedString.append("]");
      	    }
      	}
        logger.log(Level.SEVERE, "{0}ERROR! XMLConfigurationContext.endElement: Could not find valid method - tried {1}", new Object[] { indent, methodsTriedString });
      }
    } else {
      configuredObject = objectStack.pop();
    }
  }
  
  /**
   * Keeps the text after the last dot: "a.b.Foo" gives "Foo", and "a.Outer$Inner" gives
   * "Outer$Inner". A name without a dot is returned as it is.
   */
  private String trimClassName(String canonicalClassName)
  {
        int dotIndex = canonicalClassName.lastIndexOf('.');
        
        if(dotIndex > -1)
        {
            if(canonicalClassName.length() > dotIndex)
            {
                canonicalClassName = canonicalClassName.substring(dotIndex + 1);
            }
        }
        
        return canonicalClassName ;
  }
  
  /**
   * For element "item" and a class a.b.Foo that implements Bar, the result is addItem, setItem,
   * addFoo, setFoo, addBar, setBar. This order is the priority that findMethod uses.
   */
  private String[] generateAddAndSetMethods(String elementName  , Class elementClass)
  {
      List methods = new ArrayList();
      // Only the interfaces that the class declares directly, not those of its superclasses.
      Class[] interfaces = elementClass.getInterfaces() ;
      
      String baseNames[] = new String[2 + interfaces.length] ;
      baseNames[0] = elementName.substring(0, 1).toUpperCase() + elementName.substring(1, elementName.length());
      baseNames[1] = trimClassName(elementClass.getName()) ;

      for(int i=0 ; i<interfaces.length ; i++)
      {
          baseNames[i+2] = trimClassName(interfaces[i].getName()) ;
      }
      
      for(int i=0 ;i<baseNames.length ; i++)
      {

          StringBuffer addMethodName = new StringBuffer("add");
          addMethodName.append(baseNames[i]);
          
          StringBuffer setMethodName = new StringBuffer("set");
          setMethodName.append(baseNames[i]);
          
          methods.add(addMethodName.toString());
          methods.add(setMethodName.toString());
      }
      
      String[] result = new String[methods.size()] ;
      
      return (String[])methods.toArray(result) ;
  }
  
  /**
   * Sorting the names allows a binary search for each candidate, and the first candidate in
   * priority order that exists wins, so addItem is chosen over setItem and addFoo. The Method
   * returned is the first one with that name in getMethods order, so with overloads the choice
   * depends on reflection order.
   */
  private Method findMethod(String[] methodsNamesInPriorityOrder , Class classToSearch)
  {
      Method result = null ;
      
      Method[] methods = classToSearch.getMethods() ;
      
      String[] methodNames = new String[methods.length] ;
      
      for(int i=0 ; i<methods.length ;i++)
      {
          methodNames[i] = methods[i].getName() ;
      }
      
      Arrays.sort(methodNames) ;
      
      String foundMethodName = null ;
      
      for(int i=0 ; i<methodsNamesInPriorityOrder.length ;++i)
      {
          int position = Arrays.binarySearch(methodNames , methodsNamesInPriorityOrder[i]) ;
          if(position > -1)
          {
              foundMethodName = methodNames[position] ;
              break;
          }
      }
      
      if(foundMethodName != null)
      {
          for(int i=0 ;i< methods.length ;++i)
          {
              if(foundMethodName.equals(methods[i].getName()))
              {
                  result = methods[i] ;
                  break ;
              }
          }
      }
      
      return result ;
  }

  /**
   * Holds the root object only after its end element has been handled; it is null before that or
   * when the root has no className.
   */
  public Object getConfiguredObject() {
    return this.configuredObject;
  }

  /*
   * ********************************* Start Error Handler *************************************
   */
  /*
   * We throw these exceptions and rely on the programmer to wrap this call in a try/catch to catch the thrown error.
   */
  @Override
  public void fatalError(SAXParseException e) throws SAXParseException {
    // Throwing here stops the parse; callers must catch the SAXParseException from parse.
    displaySAXParseException("FATAL", e);
    throw e;
  }

  @Override
  public void error(SAXParseException e) throws SAXParseException {
    displaySAXParseException("ERROR", e);
    throw e;
  }

  @Override
  public void warning(SAXParseException e) throws SAXParseException {
    // Warnings are thrown too, so any validation warning stops the parse just as an error does.
    displaySAXParseException("WARNING", e);
    throw e;
  }

  private void displaySAXParseException(String level, SAXParseException e) {
    // Diagnostics go to standard output whatever the logger level.
    System.out.println(level);
    System.out.println("SystemId: " + e.getSystemId());
    System.out.println("PublicId: " + e.getPublicId());
    System.out.println("Line Num: " + e.getLineNumber());
    System.out.println("Col Num : " + e.getColumnNumber());
    System.out.println("Message : " + e.getMessage());
    System.out.println("");
  }

  /*
   * ********************************* End Error Handler *************************************
   */

  public void setProperty(String property, Object value) {
    // An unrecognised or unsupported property is only printed, so the caller gets no signal that
    // setting it failed.
    try {
      saxParser.setProperty(property,value);
    } catch (SAXNotRecognizedException e) {
      e.printStackTrace();
    } catch (SAXNotSupportedException e) {
      e.printStackTrace();
    }
  }

  public XMLReader getXMLReader() {
    return xmlReader;
  }
  
  public String getIndent() {
    // Read by the copying constructor to carry on the indentation.
    return indent.toString();
  }
}
