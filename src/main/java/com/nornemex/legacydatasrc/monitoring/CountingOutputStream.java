package com.nornemex.legacydatasrc.monitoring;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Thia class is a wrapper that simpley counts how much data flows through
 * it. For this to work, each of the data write methods needs to be
 * overridden.
 */

@Deprecated
public class CountingOutputStream extends OutputStream
{
  private OutputStream outputStream;
  private LongMonitorableAttribute attribute;
  /**
   * @param outputStream
   *          the stream to wrap
   * @param attribute
   *          the attribute to increment.
   */
  @Deprecated
  public CountingOutputStream(final OutputStream outputStream,
                              final LongMonitorableAttribute attribute)
  {
    this.outputStream = outputStream;
    this.attribute = attribute;
  }

  /**
   * write the data to our underlying outputstream, and then increment our
   * counter.
   * 
   * @param b
   *          an int to write to the underlying output stream
   * @throws IOException
   *           if the underlying output stream throws one.
   */
  @Override
  @Deprecated
  public void write(int b) throws IOException
  {
    outputStream.write(b);
    // The count is added only after the underlying write returns, so a write that throws adds
    // nothing.
    attribute.incrementBy(1);
  }
  @Override
  @Deprecated
  public void write(byte[] b) throws IOException
  {
    // Passes the array in one call and counts b.length once, instead of going byte by byte.
    outputStream.write(b);
    attribute.incrementBy(b.length);
  }
  @Override
  @Deprecated
  public void write(byte[] b, int off, int len) throws IOException
  {
    outputStream.write(b, off, len);
    // Adds len rather than b.length because only that slice is written.
    attribute.incrementBy(len);
  }
  @Override
  @Deprecated
  public void flush() throws IOException
  {
    // flush and close move no data, so the count is left unchanged.
    outputStream.flush();
  }
  @Override
  @Deprecated
  public void close() throws IOException
  {
    outputStream.close();
  }
}
