package com.nornemex.util;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * Responsible for providing formatters to Nornemex classes
 *
 */
public class NornemexFormatAccessor
{
  // returns a MessageFormat for the time stamp, including the 'Z' timezone pattern
  // when the MessageFormat(String, Locale) constructor is available
  private static MessageFormat createTimeStampFormat()
  {
    MessageFormat format;

    try
    {
      MessageFormat.class.getConstructor(String.class, Locale.class);
      format = new MessageFormat("{0,date,MMM dd HH:mm:ss.SSS Z}");
    }
    catch (Exception e)
    {
      // fall back to a format without the timezone
      format = new MessageFormat("{0,date,MMM dd HH:mm:ss.SSS}");
    }

    return format;
  }

  private final static MessageFormat timeStampFormat = createTimeStampFormat();

  private NornemexFormatAccessor()
  {
    //static class
  }

  /**
   * Returns a Format class for date logging. The format used will include miliseconds
   * for more accurate timestamps
   *
   * @return A java.text.Format instance
   */
  public static Format getTimeStampFormat()
  {
    return (Format) timeStampFormat.clone();
  }
}
