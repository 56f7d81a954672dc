package com.nornemex.util.logging;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.LogManager;

/**
 * Helper class for configuring default JDK Logging configuration files. 
 */
public class DefaultLoggingConfigurer {

	/** System property used by Sun Java implementation to store 
	 * user logging configuration. */
	private static final String JDK_LOGGING_CONF_PROP_NAME = "java.util.logging.config.file";
	
	/* No constructor required for static class. Private to prevent instantiation. */
	private DefaultLoggingConfigurer() {
	}
	
	/**
	 * <p>Alters the JDK logging configuration if no configuration is specified. It extracts 
	 * default configuration resource from the class path to the file system and sets the 
	 * standard Sun Java JDK logging system property pointing to it if no other user defined 
	 * logging configuration is specified.</p> 
	 * <p>If you wish to alter the location to which log files will be written you will need 
	 * to use the version of this method which takes an output directory as a parameter.</p>
	 * 
	 * @param defaultLoggingConfigPath The file system path of the default logging configuration
	 * file to be placed on the disk. E.g. "../logging.properties"
	 * @param classPathResourceToExtract The name of the resource to extract from the classpath.
	 * E.g. "/com/example/logging.properties"
	 * @throws IOException If an exception occurs attempting to create and/or modify the file system.
	 */
	public static void setDefaultLoggingConfigurationIfNoneSet(
			final String defaultLoggingConfigPath,
			final String classPathResourceToExtract) throws IOException {
		setDefaultLoggingConfigurationIfNoneSet(null, defaultLoggingConfigPath, classPathResourceToExtract);
	}
	
	
	/**
	 * Alters the JDK logging configuration as per 
	 * {@link #setDefaultLoggingConfigurationIfNoneSet(String, String)} but also allows the 
	 * default output directory for log file output to be specified.
	 * 
	 * @param defaultConfigsFileOutputDirectory The directory in which log files should be
	 * written.
	 * @param defaultLoggingConfigPath The file system path of the default logging configuration
	 * file to be placed on the disk. E.g. "../logging.properties"
	 * @param classPathResourceToExtract The name of the resource to extract from the classpath.
	 * E.g. "/com/example/logging.properties"
	 * @throws IOException If an exception occurs attempting to create and/or modify the file system.
	 */
	public static void setDefaultLoggingConfigurationIfNoneSet(
			final String defaultConfigsFileOutputDirectory, 
			final String defaultLoggingConfigPath, 
			final String classPathResourceToExtract) throws IOException {
		String customLoggingConfigFile = System.getProperty(JDK_LOGGING_CONF_PROP_NAME);
		if (customLoggingConfigFile == null) {
			File loggingConfFile = new File(defaultLoggingConfigPath);
			if (!loggingConfFile.exists()) {
				extractDefaultLoggingConfig(classPathResourceToExtract, loggingConfFile);
			}
			if (defaultConfigsFileOutputDirectory != null) {
				File logDir = new File(defaultConfigsFileOutputDirectory);
				if (!logDir.exists()) {
					if (!logDir.mkdirs()) {
						throw new IOException("Failed to create log output directory: " + defaultConfigsFileOutputDirectory);
					}
				}
			}
			System.setProperty(JDK_LOGGING_CONF_PROP_NAME, defaultLoggingConfigPath);
			LogManager.getLogManager().readConfiguration();
		}
	}
	
	/**
	 * Read a file from the class path and write its contents to a file system file.
	 * 
	 * @param classpathResource The path of the resource to copy from the classpath.
	 * @param fileSystemDestination The file to create on the file system.
	 * @throws IOException If the operation fails. 
	 */
	private static void extractDefaultLoggingConfig(
			final String classpathResource, 
			final File fileSystemDestination) throws IOException {
		InputStream source = null;
		FileOutputStream destination = null;
		try {
			File parentDir = fileSystemDestination.getParentFile();
			if (parentDir != null && !parentDir.exists()) {
				if (!parentDir.mkdirs()) {
					throw new IOException("Failed to create parent directory for file " 
							+ fileSystemDestination.getAbsolutePath());
				}
			}
			source = DefaultLoggingConfigurer.class.getResourceAsStream(classpathResource);
			destination  = new FileOutputStream(fileSystemDestination);
			int readBytes = 0;
			byte[] buffer = new byte[512];
			while((readBytes = source.read(buffer)) != -1) {
				destination.write(buffer, 0, readBytes);
			}
			destination.flush();
		} finally {
			closeQuietly(source);
			closeQuietly(destination);
		}
	}
	
	private static void closeQuietly(final Closeable toClose) {
		if (toClose == null) {
			return;
		}
		try {
			toClose.close();
		} catch (IOException ignore) {
			
		}
	}
}
