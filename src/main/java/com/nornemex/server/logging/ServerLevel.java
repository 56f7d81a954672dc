package com.nornemex.server.logging;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * A custom level to when logging from the server context. Each level carries
 * the native level number used by the server. Some of these levels are
 * described in more detail below.
 * 
 */
public class ServerLevel extends Level
{
  private final static Map numericLevelToLevelMap = new HashMap();
  private final int nativeLevel;

  public final static Level CRITICAL_LEVEL = new ServerLevel("Critical", 100, 2);
  public final static Level ERROR_LEVEL = new ServerLevel("Error", 80, 3);
  public final static Level NOTIFY_LEVEL = new ServerLevel("Notify", 60, 4);
  public final static Level WARN_LEVEL = new ServerLevel("Warning", 40, 5);
  public final static Level INFO_LEVEL = new ServerLevel("Info", 20, 6);
  public final static Level DEBUG_LEVEL = new ServerLevel("Debug", 10, 7);

  /**
   * This level is used for standard configuration logging.
   * The level should always be logged.
   */
  public final static Level CONFIG_LEVEL = new ServerLevel("Config", 100, 0);

  /**
   * This level is used for logging messages other than standard configuration. It acts like
   * the debug level except that it will always be logged.
   */
  public final static Level ALWAYS_LEVEL = new ServerLevel("Always", 100, 1);

  public static Level getLevel(int nativeLevel)
  {
    Level result = (Level) numericLevelToLevelMap.get(nativeLevel);

    if (result == null)
    {
      result = DEBUG_LEVEL;
    }

    return result;
  }

  public int getNativeLevel()
  {
    return nativeLevel;
  }

  private ServerLevel(String description, int javaLevel, int nativeLevel)
  {
    super(description, javaLevel);
    this.nativeLevel = nativeLevel;

    numericLevelToLevelMap.put(nativeLevel, this);
  }
}
