package com.nornemex.legacydatasrc.mapping.object;

/** Implements the mapping functionality. */

@Deprecated
class PostfixPatternMapper implements PatternMapper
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
    final int len = name.length() - pattern.postfix().length();
    // A name shorter than the postfix cannot match.
    if (len < 0)
    {
      return null;
    }
    final String postname = name.substring(len);
    if (postname.equals(pattern.postfix()))
    {
      return Pattern.sprintf(pattern.pattern(), len, name);
    }
    else
    {
      return null;
    }
  }
}
