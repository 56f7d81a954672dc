/*
 * Write side of a binary DSBLog packet log: callers write entries or raw byte ranges, flush, and
 * close it, and can ask for its file name.
 */
package com.nornemex.legacydatasrc.logging.packet;

import com.nornemex.legacydatasrc.TimerEnumerator;

import java.io.IOException;

/**
 * Produces a binary DSBLog format packet log.
 */
@Deprecated
public interface PacketLog extends TimerEnumerator {
  @Deprecated
  void write(PacketLogEntry p) throws IOException;

  @Deprecated
  void write(byte[] b) throws IOException;

  @Deprecated
  void write(byte[] b, int off, int len) throws IOException;

  @Deprecated
  void flush() throws IOException;

  @Deprecated
  void close();
  
  @Deprecated
  String getPacketLogFileName();
}
