package com.nornemex.legacydatasrc;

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

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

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
 *
 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
 */
@Deprecated
public class XMLConfigurationContext extends DefaultHandler
{
    /**
     * The SAX Parser which will parse the XML
     */
    protected SAXParser saxParser;
    /**
     * This is the same XMLReader as xmlReader, cast for PSVI access. The parser must therefore be
     * a Xerces-based one. If the cast fails, the constructor throws a RuntimeException.
     */
    protected PSVIProvider psviProvider;
    protected XMLReader xmlReader;
    
    /**
     * Objects currently being configured
     */
    protected Stack objectStack = new Stack();

    /**
     * Stands on the object stack for an element without a className, so that its end pops no configured object
     */
    private static final Object IGNORED_ELEMENT = new Object();

    /**
     * 
     * The root configured object is stored here once its element has ended
     */
    protected Object configuredObject;
    
    protected Logger logger;

	/**
	 * Keys are attribute qualified names. Any non-null value marks the attribute as suppressed.
	 */
	protected Properties suppressedAttribs;

	/**
	 * Starts at two spaces, grows by two per started element and shrinks by two per ended one. It
	 * never drops below two spaces.
	 */
	protected StringBuffer indent = new StringBuffer("  ");
	
	
	/**
	 * Creates a configuration context with default settings.
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
	 */
	@Deprecated
	public XMLConfigurationContext()
	{
		this((Object) null);
	}
	
	/**
	 * Creates a configuration context with the specified XML schema. 
	 * 
	 * @param schemaSource - the schema object. Generally a File, InputStream, String URI or URL.
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
	 */
	@Deprecated
	public XMLConfigurationContext(Object schemaSource)
	{
		logger = Logger.getAnonymousLogger();
		// Logging is off by default. Callers must raise the level through getLogger() to see any
		// of this class's log output, including the warning below.
		logger.setLevel(Level.OFF);
		
		try
		{
			this.saxParser = createSAXParser(schemaSource);
			this.psviProvider = (PSVIProvider) saxParser.getXMLReader();
			this.xmlReader = saxParser.getXMLReader();
		}
		catch (Exception e)
		{
		    throw new RuntimeException("Failed to create parser", e);
		}
		
		// The system property names a properties file whose keys are suppressed attributes. If the
		// file cannot be read, the set stays empty and parsing goes on.
		String propsFile = System.getProperty("com.nornemex.xml.XMLConfigurationContext.suppress");
		suppressedAttribs = new Properties();
		if (propsFile != null)
		{
			try (InputStream in = new FileInputStream(new File(propsFile)))
			{
				suppressedAttribs.load(in);
				
				for (Enumeration e = suppressedAttribs.propertyNames(); e.hasMoreElements(); )
				{
					// Each suppressed attribute name is printed to standard output, independent of
					// the logger level.
					System.out.println(e.nextElement());
				}
			}
			catch (IOException e)
			{
                logger.log(Level.WARNING, "Unable to open '{0}' for suppressing attributes", new Object[] { propsFile });
			}
		}
	}
	
    /**
     * Creates a configuration context using the specified context as a template.
     * The parser, logger and suppressed attributes of the template are shared, 
     * and the current indent is copied.
     * 
     * @param context - the context to use as a template.
     * 
     * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
     */
    @Deprecated
    public XMLConfigurationContext(XMLConfigurationContext context)
    {
        // The parser, logger and suppressed set are shared with the template, while the object
        // stack and configured object start empty. Because the parser is shared, contexts made
        // from one template must not parse concurrently.
        indent = new StringBuffer(context.getIndent());
        try
        {
            this.saxParser = context.saxParser;
            this.psviProvider = (PSVIProvider) saxParser.getXMLReader();
            this.xmlReader = saxParser.getXMLReader();
            this.logger = context.getLogger();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        this.suppressedAttribs = context.suppressedAttribs;
    }

    private SAXParser createSAXParser(Object schemaSource) throws SAXException, ParserConfigurationException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// Validation plus the schema language property below make the parser check documents
		// against W3C XML Schema. Validation errors reach error(), which aborts the parse.
		factory.setValidating(true);
		// do not resolve external entities in the parsed documents
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		
		// validate against W3C XML Schema using the given schema source
		parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
		parser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource", schemaSource);
		return parser;
	}
    
    /**
     * Does nothing; the context keeps its own logger.
     * 
     * @param logger - ignored
     * 
     * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
     */
    @Deprecated
    public void addLogger(Logger logger)
    {
        
    }
    
    /**
     * Gets the logger assigned to this context
     * 
     * @return the logger being used
     *
     * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
     */
    @Deprecated
    public Logger getLogger()
    {
        return logger;
    }

	/**
	 * Parses the specified XML file. 
	 * 
	 * @param xmlFile - an XML file object.
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
	 */
    @Deprecated
	public void parse(File xmlFile) throws SAXException, IOException
	{
		saxParser.parse(xmlFile, this);
	}

	/**
	 * Parses a stream as an XML document.
	 * 
    * @param xmlInputStream - the XML stream to parse
	 * @param systemID - a System ID to identify the stream 
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
	 */
    @Deprecated
	public void parse(InputStream xmlInputStream, String systemID) throws SAXException, IOException
	{
		saxParser.parse(xmlInputStream, this, systemID);
	}
	
	/**
	 * Parses the specified URI as an XML document
	 * 
	 * @param xmlURI - the URI to parse from - can be a URL.
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
	 */
    @Deprecated
	public void parse(String xmlURI) throws SAXException, IOException
	{
		saxParser.parse(xmlURI, this);
	}

	/**
	 * Suppresses setting of specific attributes. 
    * 
    * @param properties - a set of java.util.Properties whose keys are the names of the suppressed attributes.
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
	 */
    @Deprecated
	public void suppressAttributeWarnings(Properties properties)
	{
		this.suppressedAttribs = properties;
	}
	
	/**
	 * Checks if a specific attribute is suppressed. 
	 * See above
	 * 
	 * @param attrib - the name of the attribute
	 * @return <code>true</code> if it is suppressed, false otherwise
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
	 */
    @Deprecated
	public boolean isAttributeSuppressed(String attrib)
	{
		// Properties.getProperty also looks in the defaults of the given Properties, so keys held
		// only there count as suppressed too.
		return suppressedAttribs.getProperty(attrib) != null;
	}	

    // BEGIN SAX Handlers

    /**
     * Start document
     * 
     * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
     */
    @Deprecated
    public void startDocument() throws SAXException 
    {
        logger.log(Level.CONFIG, "Start Document");
    }

   /** 
    * End document	
     * 
    * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
    */
    @Deprecated
    public void endDocument() throws SAXException 
    {
        logger.log(Level.CONFIG, "End Document");
    }

   /** 
    * Starting a new element
    * 
    * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
    */
    @Deprecated
    public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException
    {
        startElementLogger(namespaceURI, sName, qName, attrs);
        psviProvider.getElementPSVI();

        // The className attribute picks the class. It must be loadable by Class.forName and have
        // an accessible no-argument constructor, or the parse fails with a SAXException.
        String className = attrs.getValue("className");
        if (className != null)
        {
            Class clazz = getClassForConfiguration(className);
            
            // Create an instance of the object for this element
            Object o = null;
            try
            {
                o = clazz.newInstance();
                logger.log(Level.CONFIG,"{0}Creating new instance of {1}", new Object[] { indent, clazz });
            }
            catch (InstantiationException e)
            {
                throw new SAXException("Cannot create an instance of " + className, e);
            }
            catch (IllegalAccessException e)
            {
                throw new SAXException("Cannot create an instance of " + className, e);
            }
            // Pushed before its attributes are set. When its element ends, the object is handed to
            // the enclosing object, or kept as the root.
            objectStack.push(o);
            
            // Set up the attributes of this object
            for (int attributeIndex = 0; attributeIndex < attrs.getLength(); attributeIndex++)
            {
                // className only selects the class and is never passed to a setter.
                if (!attrs.getQName(attributeIndex).equals("className"))
                {
                    setAttribute(o, attrs, attributeIndex);
                }
            }	
        }
        else
        {
            logger.log(Level.SEVERE,"{0}Element {1} has no className attribute - ignoring" , new Object[] { indent, qName });
            // Keeps push and pop balanced. Children of this element find no add/set method on the
            // placeholder, so they are logged and dropped.
            objectStack.push(IGNORED_ELEMENT);
        }
    }
    
    @Deprecated
    protected void startElementLogger(String namespaceURI, String sName, String qName, Attributes attrs)
    {
        logger.log(Level.CONFIG,"{0}Begin {1}", new Object[] { indent, qName });    
        logger.log(Level.FINEST,"Start Element Object Stack: {0}", new Object[] { objectStack });
        indent.append("  ");
    }
    
    @Deprecated
    protected void endElementLogger(String namespaceURI, String sName, String qName)
    {
        int size = indent.length();

        // Guards against more ends than starts. The indent is then left at two spaces and the
        // mismatch is logged.
        if (indent.length() > 2)
        {
            indent.delete(size - 2, size);
        }
        else
        {
            logger.log(Level.CONFIG,"Indent mismatch for logger! \n");
        }

        logger.log(Level.CONFIG,"{0}End {1}", new Object[] { indent, qName });
        logger.log(Level.FINEST,"End Element Object Stack: {0}", new Object[] { objectStack });
    }
    
    private void setAttributeLogger(Object o, String attr, String attrVal)
    {
        logger.log(Level.CONFIG,"{0}->{1}={2}", new Object[] { indent, attr, attrVal });
    }
    
    /**
     * Set a specific attribute
     * 
    * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
    */
    @Deprecated
    protected void setAttribute(Object o, Attributes attrs, int attributeIndex) throws SAXException
    {
        if (!isAttributeSuppressed(attrs.getQName(attributeIndex)))
        {
            Method m = null;
            StringBuilder methodName = null;
            String attributeName = null;
            try
            {
                // PSVI data is read by attribute index while startElement is running. The schema
                // type name picks both the value conversion and the setter's parameter class.
                AttributePSVI attributePSVI = psviProvider.getAttributePSVI(attributeIndex);
                attributeName = attrs.getQName(attributeIndex);
                String attributeValue = attrs.getValue(attributeIndex);
                
                setAttributeLogger(o, attributeName, attributeValue);

                // Convert the value to the parameter type given by the schema type of the attribute
                Object[] params = { XMLSimpleTypeMapper.castParams(attributePSVI.getTypeDefinition().getName(), attributeValue) };
                Class[] classes = { XMLSimpleTypeMapper.getMapping(attributePSVI.getTypeDefinition().getName()) };
                
                // Attributes start with a lowercase but we want to use the convention of having setters with capitals
                // e.g. <Element name="value"/> would use a setName(String) method
                methodName = new StringBuilder("set");
                methodName.append(attributeName.substring(0, 1).toUpperCase());
                methodName.append(attributeName.substring(1, attributeName.length()));
                
                // Call the setter with the attribute value
                m = getMethodForConfiguration(o.getClass(), methodName.toString(), classes);
                invokeMethod(m, o, params);
                
                logger.log(Level.CONFIG,"{0}Calling {1}.{2}({3}) -> SUCCESSFUL.", new Object[] { indent, o.getClass().getName(), m.getName(), attributeValue });
            }
            catch (InvocationTargetException ite)
            {
                // methodName may still be null here if the failure happened before the setter name
                // was built.
                logger.log(Level.SEVERE,"{0}ERROR! Calling {1}.{2}({3}) -> FAILED!", new Object[] { indent, o.getClass().getName(), methodName, attrs.getValue(attributeIndex) });
                logger.log(Level.SEVERE,indent + "Invocation Target Exception:", ite);
                logger.log(Level.SEVERE,indent + "Target Exception:", ite.getTargetException());
                SAXException se = new SAXException("Exception caught while setting attribute: " + attributeName);
                // The cause is the setter's own exception, not the reflection wrapper.
                se.initCause(ite.getTargetException());
                throw se;
            }
            catch (Exception e)
            {
                logger.log(Level.SEVERE,"{0}ERROR! Calling {1}.{2}({3}) -> FAILED!", new Object[] { indent, o.getClass().getName(), methodName, attrs.getValue(attributeIndex) });
                logger.log(Level.SEVERE,indent + "Exception:", e);
                throw new SAXException("Exception caught while setting attribute: " + attributeName , e);
            }
        }
        else
        {
            // A suppressed attribute is never set. It is only reported on standard output.
            System.out.println("Suppressing attributes:" + attrs.getQName(attributeIndex));
        }
    }
  
    /**
     * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
     */
    @Deprecated
    public void invokeMethod(Method m, Object o, Object[] params) throws InvocationTargetException , IllegalArgumentException , IllegalAccessException  
    {
        // Every reflective setter and add call goes through here, so overriding this method
        // intercepts all of them.
        m.invoke(o, params);
    }

    private Method getMethodForConfiguration(Class c, String name, Class[] params)
    {
        try
        {
            // getMethod finds only public methods, including inherited ones.
            return c.getMethod(name , params);
        }
        catch (NoSuchMethodException e)
        {
            // no matching method: null is returned
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    private Class getClassForConfiguration(String className) throws SAXException
    {
        Class clazz;
        try
        {
            clazz = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new SAXException("Class not found: " + className, e);
        }
        return clazz;
    }

    /**
     * Ending an element (finished setting its attributes/children)
     * 
    * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
    */
    @Deprecated
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException  
    {
        logger.log(Level.CONFIG, "End namespaceURI=" + namespaceURI + " sName=" + sName + " qName=" + qName + " objectStack=" + objectStack.size());
        
        endElementLogger(namespaceURI,sName, qName);
        
        // Compared by identity. Only the placeholder object counts as ignored.
        if (objectStack.peek() == IGNORED_ELEMENT)
        {
            objectStack.pop();
        }
        else if (objectStack.size() > 1) // last one retained below so we can return it, because its the root of the graph
        {
            // The child is popped first, so the parent is the entry beneath it. If that parent is
            // IGNORED_ELEMENT, no matching method exists and the child is dropped.
            Object o = objectStack.pop();
               
            // Build the candidate add/set method names for this object
            String[] methodsToTry = generateAddAndSetMethods(qName, o.getClass());                
            
            Object parent = objectStack.peek();

            // Get Method instance
            Method m = findMethod(methodsToTry, parent.getClass());
        
            // When no add/set method is found, the child is only logged and discarded, and parsing
            // continues.
            if (m != null)
            {
                try
                {
                    invokeMethod(m, parent, new Object[] { o });
                    logger.log(Level.CONFIG,"{0}Calling {1}.{2}({3}) -> SUCCESSFUL.", new Object[] { indent, parent.getClass().getName(), m.getName(), o.toString() });
                }
                catch (InvocationTargetException e)
                {
                    logger.log(Level.SEVERE,"{0}ERROR! Calling {1}.{2}({3}) -> FAILED!", new Object[] { indent, parent.getClass().getName(), m.getName(), o.toString() });
                    logger.log(Level.SEVERE,indent + "Invocation Target Exception:", e);
                    logger.log(Level.SEVERE,indent + "Target Exception:", e.getTargetException());					
                    throw new SAXException("Exception caught while adding element: " + qName, e);
                }
                catch (Exception e)
                {
                    logger.log(Level.SEVERE,"{0}ERROR! Calling {1}.{2}({3}) -> FAILED!", new Object[] { indent, parent.getClass().getName(), m.getName(), o.toString() });
                    logger.log(Level.SEVERE,indent + "Exception:", e);				
                    throw new SAXException("Exception caught while adding element: " + qName, e);
                }
            }
            else
            {
                String methodsTriedString = Arrays.toString(methodsToTry);
                logger.log(Level.SEVERE,"{0}ERROR! XMLConfigurationContext.endElement: Could not find valid method - tried {1}", new Object[] { indent, methodsTriedString });
            }
        }
        else    // should be the last one on the stack - make sure they specify root first
        {
            // Reached when only the root is left. If the root element had no className, the branch
            // above pops the placeholder and configuredObject stays null.
            configuredObject = objectStack.pop();
        }
    }

    private String trimClassName(String className)
    {
        // Keeps only the text after the last dot. For example, "java.lang.Runnable" becomes
        // "Runnable", and a name without a dot is returned unchanged.
        int dotIndex = className.lastIndexOf('.');

        if (dotIndex > -1 && className.length() > dotIndex)
        {
            className = className.substring(dotIndex + 1);
        }

        return className;
    }

    /**
     * Names come in priority order: element name, class simple name, then directly implemented
     * interfaces, with add before set for each. For element "peer" of class a.b.PeerImpl
     * implementing java.lang.Runnable, the list is addPeer, setPeer, addPeerImpl, setPeerImpl,
     * addRunnable, setRunnable.
     */
    private String[] generateAddAndSetMethods(String qName, Class elementClass)
    {
        List<String> methods = new ArrayList<String>();
        Class[] interfaces = elementClass.getInterfaces();
        String[] baseNames = new String[2 + interfaces.length];
        
        // The method names we would find on a schema type element will use the QualifiedName i.e. the element name

        // NOTE that if the element is dashed or underscored the method name might be without them
        baseNames[0] = qName.substring(0, 1).toUpperCase() + qName.substring(1, qName.length());
        baseNames[1] = trimClassName(elementClass.getName());

        for (int i = 0; i < interfaces.length; i++)
        {
            baseNames[i + 2] = trimClassName(interfaces[i].getName());
        }

        for (int i = 0; i < baseNames.length; i++)
        {
            methods.add("add" + baseNames[i]);
            methods.add("set" + baseNames[i]);
        }

        return methods.toArray(new String[methods.size()]);
    }

    private Method findMethod(String[] methodsNamesInPriorityOrder, Class classToSearch)
    {
        Method result = null;
        String foundMethodName = null;

        Method[] methods = classToSearch.getMethods();
        String[] methodNames = new String[methods.length];
        
        for (int i = 0; i < methods.length; i++)
        {
            methodNames[i] = methods[i].getName();
        }
        
        // Sorted so that binarySearch can test for a name. Overloaded names appear more than once,
        // which does not affect the test.
        Arrays.sort(methodNames);
        
        // find the first name in priority order which the class has
        for (int i = 0; i < methodsNamesInPriorityOrder.length; i++)
        {
            int position = Arrays.binarySearch(methodNames, methodsNamesInPriorityOrder[i]);
            if (position > -1)
            {
                foundMethodName = methodNames[position];
                break;
            }
        }
         
        if (foundMethodName != null)
        {
            // Parameter types are not checked. With overloads, the method picked depends on
            // getMethods order, which is unspecified. A wrong parameter type fails at invoke and
            // aborts the parse.
            for (int i = 0; i < methods.length; i++)
            {
                // find our method object
                if (foundMethodName.equals(methods[i].getName()))
                {
                    result = methods[i];
                    break;
                }
            }
        }

        return result;
    }

   /** 
    * Get the ConfiguredObject object 
    * 
    * @return the object created with the specified attributes
     * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
    */ 
    @Deprecated
    public Object getConfiguredObject()
    {
        // Null until the root element has ended, and stays null if the root had no className.
        return configuredObject;
    }

    // END SAX Handlers
    
    /**
     * Prints the parse error and rethrows it
     * 
    * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
    */
    @Deprecated
    public void error(SAXParseException e) throws SAXParseException 
    {
        // Recoverable errors, including schema validation errors, abort the parse because they are
        // rethrown. Warnings keep DefaultHandler's default of being ignored.
        displaySAXParseException("ERROR", e);
        throw e;
    }
    
    private void displaySAXParseException(String msg, SAXParseException e)
    {
        System.out.println(msg);
        System.out.println("SystemId: " + e.getSystemId());
        System.out.println("PublicId: " + e.getPublicId());
        System.out.println("Line Num: " + e.getLineNumber());
        System.out.println("Col Num : " + e.getColumnNumber());
        System.out.println("Message : " + e.getMessage());
        System.out.println("");
    }

	/**
	 * Set a SAX property on the parser
	 *
	 * @param property - the property
	 * @param value - the value
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
	 */
	@Deprecated
	public void setProperty(final String property, final Object value)
	{
		try
		{
			// An unrecognized or unsupported property is only printed, and the parser keeps its
			// previous setting.
			this.saxParser.setProperty(property, value);
		}
		catch (SAXNotRecognizedException e)
		{
			e.printStackTrace();
		}
		catch (SAXNotSupportedException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Get the SAX XMLReader for this XMLConfigurationContext.
	 * 
	 * @return an XMLReader
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
	 */
	@Deprecated
	public XMLReader getXMLReader()
	{
		return xmlReader;
	}
	
	/**
	 * Get a string containing the level of the tree being configured (for logging purposes) 
	 * 
	 * @return a string containing the number of indents for the current level 
	 * 
	 * @deprecated interfacing directly with classes in com.nornemex.datasrc.interfaces is not supported.
	 */
	@Deprecated
	public String getIndent()
	{
		return indent.toString();
	}
}
