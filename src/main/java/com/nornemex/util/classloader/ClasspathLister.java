package com.nornemex.util.classloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * A class to list the files/directories that are on the classpath.
 *
 */
public class ClasspathLister {
	
    private static final String MANIFEST_CLASSPATH_SEPERATOR = " ";
    private static final String CLASS_PATH_PROPERTY = "java.class.path";
    private static final String PATH_SEP_PROPERTY = "path.separator";
    private static final String MANIFEST_CLASS_PATH_ATTR = "Class-Path";
    /**
     * Read once, when the class loads.
     */
    private static final String PATH_SEPERATOR = System.getProperty(PATH_SEP_PROPERTY);
    private static final String NOT_FOUND_WARNING = "[MISSING]";
    private static final String READ_WARNING = "[READ DENIED]";
    
    /**
     * Splits the system property java.class.path on the path separator
     * @return An array of java.lang.String containing the System Classpath Elements
     */
    public static String[] getSystemPropertyClassPathElements() {
        String classPath = System.getProperty(CLASS_PATH_PROPERTY, "");
        // An unset property gives a single empty element.
        return classPath.split(PATH_SEPERATOR);
    }
    
    /**
     * Writes the classpath elements, delimited by the character seperator, to the OutputStream
     * @throws IOException If there is a problem writing to the OutputStream 
     */
    public static void list(OutputStream out, char seperator) throws IOException {
    	String[] allPaths = list();
    	StringBuilder builder = new StringBuilder();
    	for(int i = 0; i < allPaths.length; i++) {
    		if(i != 0) builder.append(seperator);
    		builder.append(allPaths[i]);
    	}
    	// Uses the platform default charset.
    	out.write(builder.toString().getBytes());
    	out.flush();
    }
    
    /**
     * Returns the system classpath elements as an Array of String 
     * @return String[] containing filesystem locations for elements on the system classpath
     * @throws IOException
     */
    public static String[] list() throws IOException {
    	String[] systemPaths = getSystemPropertyClassPathElements();
    	return getJarFileClassPathElements(systemPaths);    	
    }
    
    /**
     * Returns the system classpath elements as a String delimited by '\n' 
     * @return java.lang.String classpath elements as a String
     * @throws IOException
     */
    public static String listAsString() throws IOException {
    	return listAsString('\n');
    }
    
    /**
     * Returns the system classpath elements as a String delimited by the character seperator 
     * @return java.lang.String classpath elements as a String 
     * @throws IOException
     */
    public static String listAsString(char seperator) throws IOException {
    	String[] listing = list();
    	StringBuilder sb = new StringBuilder();   
    	for(int i = 0; i < listing.length; i++) {
    		if(i != 0) sb.append(seperator);
    		sb.append(listing[i]);
    	}
    	return sb.toString();
    }
    
    /**
     * Returns the classpath elements for the specified JAR files
     * @param jarFilePaths
     * @return String[] containing filesystem locations for elements on the JAR file classpaths
     * @throws IOException
     */
    public static String[] getJarFileClassPathElements(String[] jarFilePaths) throws IOException {
    	ArrayList<String> result = new ArrayList<String>();
    	for (int i = 0; i < jarFilePaths.length; i++) {
    		recursiveCollectJarFileClassPathElements(jarFilePaths[i], result);
    	}
        return result.toArray(new String[result.size()]);
    }
    
    /**
     * Recursively collect the Class-Path Attributes from JAR manifests
     * @param jarFilePath
     * @param result
     * @throws IOException
     */
    protected static void recursiveCollectJarFileClassPathElements(String jarFilePath, Collection<String> result) throws IOException {
    	JarInputStream jis = null;
    	FileInputStream fis = null;
    	try {
    		File jarFile = new File(jarFilePath);
    		// Missing or unreadable entries are kept in the listing with a marker suffix rather
    		// than raising an error.
    		if (!jarFile.exists()) {
    			result.add(jarFilePath + NOT_FOUND_WARNING);
    			return;
    		}
    		if(!jarFile.canRead()) {
    			result.add(jarFilePath + READ_WARNING);
    			return;
    		}
    		// Directories are listed as they are, with no manifest to follow and no duplicate
    		// check.
    		if(jarFile.isDirectory()) {
    			result.add(jarFilePath);
    			return;
    		}
    		// The path is recorded before its manifest is read, so JARs whose manifests refer to
    		// each other stop here instead of recursing forever. A JAR listed twice also appears
    		// only once.
    		if (!result.contains(jarFilePath)) {
				result.add(jarFilePath);
    			fis = new FileInputStream(jarFile);
    			jis = new JarInputStream(fis);
	    		Manifest manifest = jis.getManifest();
	    		if ( manifest != null ) {
	    			Attributes atts = manifest.getMainAttributes();
					String path = atts.getValue(MANIFEST_CLASS_PATH_ATTR);
	    			if (path != null) {
	    				// Entries are split on a single space.
	    				String[] pathElements = path.split(MANIFEST_CLASSPATH_SEPERATOR);
	    		    	for (int i = 0; i < pathElements.length; i++) {
	    		    		// Class-Path entries resolve against the directory holding the
	    		    		// referring JAR. They are added depth-first, right after that JAR.
	    		    		recursiveCollectJarFileClassPathElements(new File(jarFile.getParentFile(), pathElements[i]).getPath(), result);
	    		    	}
	    			}
	    		}
    		}
    	} finally {
    		// Close failures are ignored so they cannot replace an exception thrown in the try
    		// block.
    		if (jis != null) {
        		try {
					jis.close();
				} catch (IOException ioe) {}
    		}
    		if (fis != null) {
        		try {
					fis.close();
				} catch (IOException ioe) {}
    		}
    	}
    }
	
}
