package com.nornemex.legacydatasrc.monitoring;

/**
 * A single named value that may be exposed through monitoring technology such
 * as JMX.
 * 
 * @see AbstractMonitorableAttribute
 */
@Deprecated
public interface MonitorableAttribute
{
  /**
   * @return the name of the attribute, unique within its Monitorable. Used as
   *         the attribute name when exposed to an MBeanServer.
   */
  @Deprecated
  String getName();

  /**
   * @return a description of the value this attribute holds.
   */
  @Deprecated
  String getDescription();

  /**
   * @return the class of the values returned by {@link #getValue()}.
   */
  @Deprecated
  Class getType();

  /**
   * @return whether or not this attribute is readable.
   */
  @Deprecated
  boolean canRead();

  /**
   * @return whether or not this attribute is writeable.
   */
  @Deprecated
  boolean canWrite();

  /**
   * @return the current value of this attribute, an instance of
   *         {@link #getType()} or null.
   */
  @Deprecated
  Object getValue();
}
