package com.nornemex.legacydatasrc.mapping.object;

/** Implements the mapping functionality. */

@Deprecated
class PrefixPatternMapper implements PatternMapper
{
  /**
   * Returns a new name by applying a pattern as represented by the given
   * Pattern on the parameter name.
   * 
   * @param name
   *          The name to be operated on.
   * @param pattern
   *          The pattern to apply.
   * @return The new name; or null if mapping was not possible.
   */
  @Deprecated
  public String mapPattern(final String name, final Pattern pattern)
  {
    // A name shorter than the prefix cannot match.
    if (name.length() < pattern.prefix().length())
    {
      return null;
    }
    final String tmpName = name.substring(0, pattern.prefix().length());
    if (tmpName.equals(pattern.prefix()))
    {
      return Pattern.sprintf(pattern.pattern(),
                             0,
                             name.substring(pattern.prefix().length()));
    }
    else
    {
      return null;
    }
  }
}
