package com.nornemex.legacydatasrc.mapping.object;

/** Description of the pattern matching algorithm can be found in the constructor. */

@Deprecated
public class Pattern
{
  private PatternMapper mapper;
  private String prefix;
  private String postfix;
  private String pattern;
  private String in;
  private String out;

  /**
   * The constructor for a pattern to match against parameter names.
   * <p>
   * The constructor allows wildcards in the in parameter, represented by a
   * single asterisk '*'. This wildcard may appear at the beginning, the ending
   * or in the middle of the in string. The other parameter is a pattern in the
   * 'sprintf' style, where the wildcard can be represented.
   * <p>
   * Examples:
   * <p>
   * 
   * <pre>
   * a) Pattern("*", "test/%s")
   * 'test' and '/' will be added before the parameter name, the User names.
   * Mapping   Name =&gt;              Result =&gt;
   *           John                 test/John
   *           Peter                test/Peter
   *           Mary                 test/Mary
   * n) Pattern("yyy", "zzz")
   * Mapping   Name =&gt;              Result =&gt;
   *           yyy                  zzz
   * </pre>
   * 
   * @param in
   *          Specifies a name or pattern to be matched against the parameter
   *          name.
   * @param out
   *          The anonymous parameter is the pattern to be used if the
   *          parameter, name matches the pattern of the first parameter. This
   *          can be used as it is, or by using a wildcard.
   */
  @Deprecated
  public Pattern(final String in, final String out)
  {
    // in and out are kept unchanged for the accessors, and init derives the mapper, prefix,
    // postfix and pattern from them.
    this.in = in;
    this.out = out;
    init(in, out);
  }

  /**
   * Accessor for IN used in the constructor.
   * 
   * @return The in parameter given in the constructor.
   */
  @Deprecated
  public String getIn()
  {
    return in;
  }

  /**
   * Accessor for OUT used in the constructor.
   * 
   * @return The out parameter given in the constructor.
   */
  @Deprecated
  public String getOut()
  {
    return out;
  }

  /**
   * Analyse the in and out patterns, creating the appropriate mapper and
   * data structures.
   * 
   * @param in
   *          The in pattern.
   * @param out
   *          The out pattern.
   */
  @Deprecated
  private void init(final String in, final String out)
  {
    // Only the first '*' in in is a wildcard, and any later '*' stays a literal character of the
    // postfix.
    int starPos = in.indexOf('*');
    if (starPos == -1)
    {
      // Without a wildcard the whole of in is the prefix, and out is kept as given with no '*'
      // conversion.
      mapper = new DirectPatternMapper();
      prefix = in;
      postfix = null;
      pattern = out;
    }
    else
    {
      // star runs from the first '*' to the end, so a length of 1 means the '*' is the last
      // character.
      final String star = in.substring(starPos);
      if (starPos == 0)
      {
        if (in.length() == 1)
        {
          mapper = new AllPatternMapper();
          prefix = null;
          postfix = null;
          pattern = createPatternString(out, false);
        }
        else
        {
          // Shapes with a postfix build '%.*s' (post true) so a count can cut the postfix off the
          // inserted text, while the others use '%s'.
          mapper = new PostfixPatternMapper();
          prefix = null;
          postfix = in.substring(1);
          pattern = createPatternString(out, true);
        }
      }
      else if (star.length() == 1)
      {
        mapper = new PrefixPatternMapper();
        prefix = in.substring(0, starPos);
        postfix = null;
        pattern = createPatternString(out, false);
      }
      else
      {
        mapper = new BothPatternMapper();
        prefix = in.substring(0, starPos);
        postfix = in.substring(starPos + 1);
        pattern = createPatternString(out, true);
      }
    }
  }

  /**
   * Accessor for PREFIX used in the constructor.
   * 
   * @return string
   *      The prefix mnemonic description pattern.
   */
  @Deprecated
  protected final String prefix()
  {
    // Null when in starts with '*'.
    return prefix;
  }

  /**
   * Accessor for POSTFIX used in the constructor.
   * 
   * @return string The postfix mnemonic description pattern.
   */
  @Deprecated
  protected final String postfix()
  {
    // Null when in has no '*' or ends with it.
    return postfix;
  }

  /**
   * Accessor for PATTERN used in the constructor.
   * 
   * @return string The pattern description pattern.
   */
  @Deprecated
  protected final String pattern()
  {
    return pattern;
  }

  /**
   * Executes the Mapper for the pattern given to the method.
   * 
   * @param name
   *          The name to be operated on.
   * @return The new name; or null if mapping was not possible.
   */
  @Deprecated
  protected final String map(final String name)
  {
    // Delegates to the mapper chosen in init from the shape of in.
    return mapper.mapPattern(name, this);
  }

  /**
   * This method makes an 'sprintf' pattern from the out pattern given in the
   * constructor of the Pattern object.
   * 
   * @param out
   *          Describes the output regarding the parameters on input.
   * @param post
   *          Indicates if each wildcard becomes a length-limited '%.*s'
   *          instead of '%s'.
   * @return An sprintf pattern to use on the input value.
   */
  @Deprecated
  protected final String createPatternString(final String out,
                                             final boolean post)
  {
    int len = 0;
    final StringBuffer sb = new StringBuffer("");

    len = out.length();
    for (int i = 0; i < len; i++)
    {
      if (out.charAt(i) == '*')
      {
        sb.append('%');
        if (post)
        {
          sb.append('.');
          sb.append('*');
        }
        sb.append('s');
      }
      else
      {
        sb.append(out.charAt(i));
      }
    }
    return sb.toString();
  }

  /**
   * The magic string for creating a 'sprintf' string. Here we insert the
   * necessary substrings to partly perform the matching of the parameter
   * name.
   * 
   * @param pattern
   *          The pattern to be used.
   * @param count
   *          The number of characters to be used.
   * @param name
   *          The name of the string inserted if any.
   * @return String The newly created string.
   */
  @Deprecated
  protected static String sprintf(final String pattern, final int count,
                                  final String name)
  {
    int len = 0;
    final StringBuffer sb = new StringBuffer("");
    int argLen = 0;

    len = pattern.length();
    for (int i = 0; i < len; i++)
    {
      // Only '%s' and '%.*s' are understood, and any other character after '%' is dropped along
      // with it. Every '%.*s' uses the same count and every '%s' the whole name.
      if (pattern.charAt(i) == '%')
      {
        // '%.*s' inserts the first count characters of the name, '%s' all of it.
        int c = pattern.charAt(++i);
        if (c == '.')
        {
          // Skips '.' and then '*' to land on 's', which the loop increment passes over, so all
          // four characters of '%.*s' are consumed. For "x%.*sy" with count 2 and name "XXyz" the
          // result is "xXXy".
          i++;
          argLen = count;
          i++;
          sb.append(name.substring(0, argLen));
        }
        else if (c == 's')
        {
          sb.append(name);
        }
      }
      else
      { // Normal char.
        sb.append(pattern.charAt(i));
      }
    }
    return sb.toString();
  }
}
