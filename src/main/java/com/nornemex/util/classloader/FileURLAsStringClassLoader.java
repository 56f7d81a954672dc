package com.nornemex.util.classloader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * A class to allow classes to be dynamically loaded into the JVM
 *
 */
public class FileURLAsStringClassLoader extends URLClassLoader {
	/**
	 * Constructor takes in an array of file paths, each converted to a URL
	 * @param urlsAsStrings
	 * @throws MalformedURLException
	 */
	public FileURLAsStringClassLoader(String[] urlsAsStrings) throws MalformedURLException {
		this(createUrls(urlsAsStrings));
	}
	
	/**
	 * Constructor takes in an array of java.net.URL
	 * @param urls
	 * @throws MalformedURLException
	 */
	public FileURLAsStringClassLoader(URL[] urls) throws MalformedURLException {
		// The parent is the system class loader, which is asked first for every class.
		super(urls);
	}
	
	/**
	 * Converts the file paths into URLs before passing them onto the super
	 * @param urlsAsStrings
	 * @return the URLs of the given files
	 * @throws MalformedURLException
	 */
	private static URL[] createUrls(String[] urlsAsStrings) throws MalformedURLException {
		URL[] urls = new URL[urlsAsStrings.length];
		for(int i = 0; i < urlsAsStrings.length; i++) {
			File nextFile = new File(urlsAsStrings[i]);
			// File.toURL appends a slash to an existing directory, so URLClassLoader searches it
			// as a directory rather than as a JAR.
			urls[i] = nextFile.toURL();
		}
		return urls;
	}
	
	/**
	 * Loads a class and instantiates it through its no-argument constructor, after making
	 * that constructor accessible
	 * @param className	
	 * @return the new instance, or null if the class could not be loaded
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	@SuppressWarnings("unchecked")
	public Object loadAndInstantiateClass(String className) throws ClassNotFoundException, SecurityException, NoSuchMethodException, 
				IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException  {
		Object result = null;
		// Delegates to the parent first, so a class that is also on the parent's path is loaded
		// from there.
		Class toInstantiate = loadClass(className);
		if (toInstantiate != null) {
			Constructor toConstruct = toInstantiate.getDeclaredConstructor();
			// Lets private no-argument constructors be used. An exception thrown by the
			// constructor arrives wrapped in InvocationTargetException.
			toConstruct.setAccessible(true);
			result = toConstruct.newInstance();
		}
		return result;
	}
	
}
