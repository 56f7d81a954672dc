package com.nornemex.legacydatasrc;

/**
 * @deprecated #LEGACY
 * The data structure constants for sending data objects.
 */
@Deprecated
public interface DSTypes
{
  /**
   * @deprecated #LEGACY
   * A single byte value.
   */
  @Deprecated
  public final static int DS_BYTE=1;

  /**
   * @deprecated #LEGACY
   * A single character value. 
   */
  @Deprecated
  public final static int DS_CHAR=2;

  /**
   * @deprecated #LEGACY
   * A short integer value.
   */
  @Deprecated
  public final static int DS_SHORT=2;

  /**
   * @deprecated #LEGACY
   * An integer value.
   */
  @Deprecated
  public final static int DS_INT=4;

  /**
   * @deprecated #LEGACY
   * A long integer (64bit) value.
   */
  @Deprecated
  public final static int DS_LONG=8;

  /**
   * @deprecated #LEGACY
   * A float (single precision) value.
   */
  @Deprecated
  public final static int DS_FLOAT=4;

  /**
   * @deprecated #LEGACY
   * A double (double precision) value.
   */
  @Deprecated
  public final static int DS_DOUBLE=8;
}
