package com.nornemex.server.logging;

import com.nornemex.util.NornemexFormatAccessor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.Format;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 *
 * A formatter to print using the Nornemex Server NativeLogger interface.
 *
 * The formatter may optionally add a timestamp and the message level to the
 * log message. The timestamp format is provided by NornemexFormatAccessor.
 *
 */
public class NativeFormatter extends Formatter
{
  private static final Format TIME_STAMP_FORMAT = NornemexFormatAccessor.getTimeStampFormat();

  /**
   * Reused for every record; the synchronized format keeps concurrent calls from overwriting it
   * mid-use.
   */
  private final Date dat = new Date();
  private final boolean logTimeStamp;
  private final boolean logMessageLevel;

  private String lineSeparator = System.lineSeparator();

  /**
   * Constructor defaulting timestamp  and message level logging off
   */
  public NativeFormatter()
  {
    this(false, false);
  }

  /**
   * @param logTimeStamp Whether time stamps should be added to the formatted message
   * @param logMessageLevel Whether message levels should be added to the formatted message
   */
  public NativeFormatter(boolean logTimeStamp, boolean logMessageLevel)
  {
    this.logTimeStamp = logTimeStamp;
    this.logMessageLevel = logMessageLevel;
  }

  /**
   * Formats the log record into a string. If timestamp has been
   * specified in the constructor then the message will be prepended
   * with the timestamp.
   *
   * @param record The log record to format
   * @return A Formatted messaged
   */
  public synchronized String format(LogRecord record)
  {
    StringBuffer sb = new StringBuffer();

    if (logTimeStamp) {
      dat.setTime(record.getMillis());

      appendTimeStamp(sb, dat);

      // the separator after the timestamp depends on whether the level is logged too
      if (logMessageLevel) {
        // With both flags set a line reads "<timestamp> - Thread [main/1]: INFO: text"; with only
        // the timestamp, "<timestamp>: Thread [main/1]: text".
        sb.append(" - ");
      }
      else {
        sb.append(": ");
      }
    }

    Thread thread = Thread.currentThread();
    // This names the thread calling format, which is not necessarily the one that created the
    // record.
    sb.append("Thread [" + thread.getName() + "/" + thread.getId() + "]: ");

    if (logMessageLevel) {
      sb.append(record.getLevel().getLocalizedName());
      sb.append(": ");
    }


    String message = formatMessage(record);
    sb.append(message);

    // Ends the message line so an appended stack trace starts on its own line.
    sb.append(lineSeparator);

    if (record.getThrown() != null) {
      try {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        record.getThrown().printStackTrace(pw);
        pw.close();
        sb.append(sw.toString());
      }
      catch (Exception ex) {
      }
    }

    return sb.toString();
  }

  /**
   * Static and synchronized because every instance shares one Format object, so calls are
   * serialized on the class rather than the formatter.
   */
  public static synchronized void appendTimeStamp(StringBuffer sb, Date dat) {
    StringBuffer text = new StringBuffer();
    Object[] args = {dat};
    // The date is passed as a one-element array, so the shared format must accept an Object[]
    // argument.
    TIME_STAMP_FORMAT.format(args, text, null);
    sb.append(text);
  }
}
