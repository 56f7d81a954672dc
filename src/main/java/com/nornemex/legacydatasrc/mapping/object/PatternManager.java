package com.nornemex.legacydatasrc.mapping.object;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps names through an ordered list of patterns, and back through the
 * reverse of each pattern. The first pattern that matches decides the
 * result; when none matches the name is returned unchanged.
 */

@Deprecated
public class PatternManager
{
  private final List<Pattern> patterns = new ArrayList<Pattern>();
  private final List<Pattern> reversePatterns = new ArrayList<Pattern>();

  /**
   * A lookup into the patterns that have been defined
   *
   * @param name A string to be mapped.
   * @return  The new string or the old string if no mapping is possible.
   */
  @Deprecated
  public final String mapName(final String name)
  {
    return map(patterns, name);
  }

  /**
   * A lookup into the reverse patterns that have been defined
   *
   * @param name A string to be mapped.
   * @return  The new string or the old string if no mapping is possible.
   */
  @Deprecated
  public final String reverseMapName(final String name)
  {
    return map(reversePatterns, name);
  }

  private String map(final List<Pattern> patterns, final String name)
  {
    for (Pattern pattern : patterns)
    {
      final String result = pattern.map(name);
      if (result != null)
      {
        return result;
      }
    }

    return name;
  }

  /**
   * Adds a name matching pattern, and its reverse, to this manager.
   *
   * @param pattern
   *          The pattern to be matched to the name
   */
  @Deprecated
  public final void addPattern(final Pattern pattern)
  {
    patterns.add(pattern);
    reversePatterns.add(new Pattern(pattern.getOut(), pattern.getIn()));
  }
}
