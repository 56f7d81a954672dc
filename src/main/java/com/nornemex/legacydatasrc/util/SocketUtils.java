package com.nornemex.legacydatasrc.util;

import com.nornemex.legacydatasrc.XMLDataSourceConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;

@Deprecated
public class SocketUtils {

	private static final String JUNIT_IN_ECLIPSE_XSD_PATH = "schemas/XMLDataSourceConfig.xsd.xml";
	private static final String PRODUCTION_JAR_XSD_PATH = "/XMLDataSourceConfig.xsd.xml";
	private static final String MAVEN_BUILD_XSD_PATH = "/XMLDataSourceConfig.xsd.xml";

	/**
	 * Opens the data source configuration XSD from the classpath.
	 * 
	 * @return a stream on the XSD, or null if it cannot be found
	 */
	@Deprecated
	public static InputStream getXSDInputStream() {
		URL resource = XMLDataSourceConfig.class.getResource(PRODUCTION_JAR_XSD_PATH);

		// if the resource is at the classpath root
		if (resource != null) {
			return XMLDataSourceConfig.class.getResourceAsStream(MAVEN_BUILD_XSD_PATH);

		}

		// if the resource is relative to the XMLDataSourceConfig package
		resource = XMLDataSourceConfig.class.getResource(JUNIT_IN_ECLIPSE_XSD_PATH);

		if (resource != null) {
			return XMLDataSourceConfig.class.getResourceAsStream(JUNIT_IN_ECLIPSE_XSD_PATH);

		}

		// otherwise fall back to the classpath root
		return XMLDataSourceConfig.class.getResourceAsStream(PRODUCTION_JAR_XSD_PATH);
	}

	@Deprecated
	public static void closeQuietly(ServerSocket socket) {
		if (socket != null) {
			try {
				socket.close();
			}
			catch (IOException ignored) {
			}
		}
	}

	@Deprecated
	public static void closeQuietly(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			}
			catch (IOException ignored) {
			}
		}
	}

	@Deprecated
	public static String getSocketInfo(Socket socket, boolean ssl) {
		if (socket == null) {
			return "null";
		}

		String socketInfo = socket.getInetAddress().getHostName() + ":" + socket.getPort() + ", localport: "
				+ socket.getLocalPort();

		if (ssl) {
			String[] enabledProtocols = ((SSLSocket) socket).getEnabledProtocols();
			socketInfo += ", Enabled protocols: " + Arrays.deepToString(enabledProtocols);
		}

		return socketInfo;
	}

}
