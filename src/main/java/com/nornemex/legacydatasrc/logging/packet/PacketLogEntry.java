/*
 * Packs one packet record into a 28-byte array with big-endian fields at fixed offsets, and
 * unpacks it again. Setters write straight into the backing array and getters decode from it, so
 * an entry built from an existing array reads and changes that array in place.
 */
package com.nornemex.legacydatasrc.logging.packet;

import com.nornemex.legacydatasrc.DSTypes;

/**
 * A single fixed-size binary packet log entry: time, address, direction, type, id, num and
 * length, stored big-endian.
 */
@Deprecated
public class PacketLogEntry implements DSTypes {
  // fields
  private static final int TIME_INDEX_START = 0;  
  private static final int MICROTIME_INDEX_START = 4;
  private static final int ADDRESS_INDEX_START = 8;
  private static final int DIR_INDEX_START = 12;
  private static final int TYPE_INDEX_START = 14;
  private static final int ID_INDEX_START = 16;
  private static final int NUM_INDEX_START = 18;
  private static final int LEN_INDEX_START = 20;
  private static final int RESERVED_INDEX_START = 24;
  
  public static final int SIZE = 28;

  /**
   * The accessors reach up to offset 23, the end of the length field, so the array needs at least
   * that many bytes; SIZE also covers the four bytes that follow.
   */
  private byte[] entry; // struct

  @Deprecated
  public PacketLogEntry() {
    entry = new byte[SIZE];
  }

  @Deprecated
  public PacketLogEntry(byte[] entry) {
    // The array is taken as-is with no length check, so a short array fails only when an accessor
    // reaches past its end.
    this.entry = entry;
  }

  @Deprecated
  public final byte[] getBytes() {
    // Returns the backing array itself, not a copy, so changes made through it show up in the
    // getters.
    return entry;
  }

  @Deprecated
  public final void setAddress(byte[] ip) {
    // Only the first four bytes of ip are copied; an array with fewer than four throws
    // ArrayIndexOutOfBoundsException.
    entry[ADDRESS_INDEX_START] = ip[0];
    entry[ADDRESS_INDEX_START + 1] = ip[1];
    entry[ADDRESS_INDEX_START + 2] = ip[2];
    entry[ADDRESS_INDEX_START + 3] = ip[3];
  }

  @Deprecated
  public final byte[] getAddress() {
    byte[] value = new byte[4];
    System.arraycopy(entry, ADDRESS_INDEX_START, value, 0, 4);
    return value;
  }

  @Deprecated
  public final void setDir(byte dir) {
    entry[DIR_INDEX_START] = dir;
  }

  @Deprecated
  public final byte getDir() {
    return entry[DIR_INDEX_START];
  }

  @Deprecated
  public final void setTime(long time) {
    // The value is split into thousands and remainder, and the remainder is scaled by 1000 into
    // the second field; for example 1234567 stores 1234 at offset 0 and 567000 at offset 4.
    long microtime = time % 1000;
    time /= 1000;

    setInt(entry, TIME_INDEX_START, (int) time);
    setInt(entry, MICROTIME_INDEX_START, ((int) microtime * 1000));
  }

  @Deprecated
  public final void setType(short type) {
    setShort(entry, TYPE_INDEX_START, type);
  }

  @Deprecated
  public final void setLength(int len) {
    setInt(entry, LEN_INDEX_START, len);
  }

  @Deprecated
  public final long getTime() {
    long t = 0;
    t = readInt(entry, TIME_INDEX_START);
    t *= 1000;
    // Reverses setTime: 1234 * 1000 + 567000 / 1000 gives back 1234567.
    t += readInt(entry, MICROTIME_INDEX_START) / 1000;
    return t;
  }

  @Deprecated
  public final short getType() {
    return readShort(entry, TYPE_INDEX_START);
  }
  
  @Deprecated
  public final int getLength() {
    return readInt(entry, LEN_INDEX_START);
  }

  @Deprecated
  public final void setId(int id) {
    // Only the low 16 bits are kept, and getId sign-extends them, so 40000 reads back as -25536.
    setShort(entry, ID_INDEX_START, (short) id);
  }
  
  @Deprecated
  public final int getId() {
    return readShort(entry, ID_INDEX_START);
  }
  
  @Deprecated
  public final void setNum(int num) {
    setShort(entry, NUM_INDEX_START, (short) num);
  }

  @Deprecated
  public final int getNum() {
    return readShort(entry, NUM_INDEX_START);
  }

  @Deprecated
  public static int readInt(byte[] buf, int pos) {
    long l = 0;

    // Masking each shifted byte keeps a negative byte's sign extension out of the higher bits;
    // 0xFF at pos + 3 adds 255, not -1.
    l |= (buf[pos + 0] << 24) & 0xFF000000L;
    l |= (buf[pos + 1] << 16) & 0x00FF0000L;
    l |= (buf[pos + 2] << 8) & 0x0000FF00L;
    l |= (buf[pos + 3] << 0) & 0x000000FFL;

    return (int) l;
  }
  
  @Deprecated
  public static short readShort(byte[] buf, int pos) {
    long s = 0;

    s |= (buf[pos + 0] << 8) & 0x0000FF00L;
    s |= (buf[pos + 1] << 0) & 0x000000FFL;

    return (short) s;
  }
  
  @Deprecated
  public static byte[] setInt(byte[] buf, int pos, int v) {
    // Unsigned shifts emit the most significant byte first, the same order readInt reads them in.
    buf[pos + 0] = (byte) (v >>> 24);
    buf[pos + 1] = (byte) (v >>> 16);
    buf[pos + 2] = (byte) (v >>> 8);
    buf[pos + 3] = (byte) (v >>> 0);
    return buf;
  }
  
  @Deprecated
  public static byte[] setShort(byte[] buf, int pos, short v) {
    buf[pos + 0] = (byte) (v >>> 8);
    buf[pos + 1] = (byte) (v >>> 0);
    return buf;
  }
}
