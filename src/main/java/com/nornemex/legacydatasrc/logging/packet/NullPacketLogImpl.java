package com.nornemex.legacydatasrc.logging.packet;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * An object that ignores all requests to write a packet to file. An instance of this object is
 * returned when a packet log should not be written.
 */
@Deprecated
public class NullPacketLogImpl implements PacketLog {
	@Deprecated
  public NullPacketLogImpl() {
    // "null" constructor, deliberately does nothing
  }

	@Deprecated
  public final void init() throws IOException {
    // "null" method, deliberately does nothing
  }

	@Override
	@Deprecated
  public final void write(PacketLogEntry p) {
    // "null" method, deliberately does nothing
  }

	@Override
	@Deprecated
  public final void write(byte[] b) throws IOException {
    // "null" method, deliberately does nothing
  }
  
	@Override
	@Deprecated
  public final void write(byte[] b, int off, int len) throws IOException {
    // "null" method, deliberately does nothing
  }
  
	@Override
	@Deprecated
  public final void flush() throws IOException {
    // "null" method, deliberately does nothing
  }
  
	@Override
	@Deprecated
  public final void close() {
    // "null" method, deliberately does nothing
  }

	@Override
	@Deprecated
  public String getPacketLogFileName() {
    return "NullPacketLogImpl";
  }

	@Override
	@Deprecated
	public List<Timer> getAllTimers() {
		return Collections.emptyList();
	}
}
