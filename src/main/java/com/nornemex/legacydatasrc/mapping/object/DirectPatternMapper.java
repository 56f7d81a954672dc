package com.nornemex.legacydatasrc.mapping.object;

/** Implements the mapping functionality. */

@Deprecated
class DirectPatternMapper implements PatternMapper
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
    if (name.equals(pattern.prefix()))
    {
      return new String(pattern.pattern());
    }
    else
    {
      return null;
    }
  }
}
