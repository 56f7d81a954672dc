package com.nornemex.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Renders the system properties and the environment variables of this
 * process as text, one sorted <code>key=value</code> line each.
 */
public class EnvironmentUtils
{
  private EnvironmentUtils()
  {
    //static class
  }

  /**
   * @return the system properties, one sorted key=value line each
   */
  public static String systemProperitesToString()
  {
    return toString(new TreeMap<Object, Object>(System.getProperties()));
  }

  /**
   * @return the environment variables, one sorted key=value line each
   */
  public static String environmentValuesToString()
  {
    return toString(new TreeMap<Object, Object>(System.getenv()));
  }

  private static String toString(Map<Object, Object> values)
  {
    StringBuilder result = new StringBuilder();
    for (Map.Entry<Object, Object> entry : values.entrySet())
    {
      result.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
    }
    return result.toString();
  }
}
