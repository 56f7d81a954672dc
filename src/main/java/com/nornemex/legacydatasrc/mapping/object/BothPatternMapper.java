package com.nornemex.legacydatasrc.mapping.object;

/** Implements the mapping functionality. */

@Deprecated
class BothPatternMapper implements PatternMapper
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
    // A name shorter than the prefix and the postfix together cannot match.
    if (len < pattern.prefix().length())
    {
      return null;
    }
    String prename = name.substring(0, pattern.prefix().length());
    final String postname = name.substring(len);
    if (prename.startsWith(pattern.prefix())
        && postname.startsWith(pattern.postfix()))
    {
      // The middle and the postfix are passed together, and sprintf keeps only the first len minus
      // prefix length characters. For in "ab*yz" and name "abXXyz", len is 4, "XXyz" is passed
      // with count 2, and "XX" is inserted.
      prename = name.substring(pattern.prefix().length());
      return Pattern.
          sprintf(pattern.pattern(), len - pattern.prefix().length(), prename);
    }
    else
    {
      return null;
    }
  }
}
