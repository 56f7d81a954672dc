package com.nornemex.legacydatasrc.mapping.object;

/** Implements the mapping functionality. */

@Deprecated
class AllPatternMapper implements PatternMapper
{
  /**
   * Returns a new name by applying a pattern as represented by the given
   * Pattern on the parameter name.
   * 
   * @param name
   *          The name to be operated on.
   * @param pattern
   *          The pattern to apply.
   * @return The new name; or null if Mapping was not possible.
   */
  @Deprecated
  public String mapPattern(final String name, final Pattern pattern)
  {
    return Pattern.sprintf(pattern.pattern(), 0, name);
  }
}
