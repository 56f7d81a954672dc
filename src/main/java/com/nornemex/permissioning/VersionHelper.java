package com.nornemex.permissioning;

import com.nornemex.permissioning.logging.PermissioningLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
* This class extracts the release version from the resources
*
*/
class VersionHelper
{
  public static String getVersion(Class<?> clazz)
  {
    String appName = "UNKNOWN";
    String appVersion = "UNKNOWN";
    String copyright = "UNKNOWN";

    Properties applicationProperties = new Properties();

    // The leading slash looks the resource up from the classpath root, not from the class's
    // package.
    try (InputStream propertiesStream = clazz.getResourceAsStream("/application.properties"))
    {
      if(propertiesStream == null)
      {
        // Turning a null stream into an IOException sends a missing file down the same logging
        // path as a read failure.
        throw new IOException("application.properties not found");
      }
      applicationProperties.load(propertiesStream);
      // Once the file loads, an absent key gives null, which then prints as "null" instead of
      // "UNKNOWN".
      appName = applicationProperties.getProperty("application.name");
      appVersion = applicationProperties.getProperty("application.version");
      copyright = applicationProperties.getProperty("application.copyright");
    }
    catch (IOException e)
    {
      PermissioningLogger.logError("Could not load application properties", e);
    }

    return "\r\n------------------------------------------\r\n"
        + "Product        : " + appName
        + "\r\n" + "Version        : " + appVersion
        + "\r\n" + "Copyright      : " + copyright
        + "\r\n" + "------------------------------------------";
  }
}
