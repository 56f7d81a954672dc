package com.nornemex.legacydatasrc.monitoring;

/**
 * Simple implementation of MonitorableAttribute.
 */
@Deprecated
public abstract class AbstractMonitorableAttribute
    implements
      MonitorableAttribute
{
  
  private String name;
  private String description;
  private Class type;
  private boolean canRead;
  private boolean canWrite;
  /**
   * Full constructor to create a monitorable attribute representing the
   * specified type.
   * 
   * @param name
   *          the name of the new attribute. Will be used as the unique name
   *          of this attribute when being exposed to MBeanServers and other
   *          forms of monitoring.
   * @param description
   *          the description of the attribute.
   * @param type
   *          the type class the attribute represents. Used as the return
   *          type of this attribute if it were to be exposed in, for
   *          instance, a JMX bean.
   * @param canRead
   *          whether or not this attribute is readable.
   * @param canWrite
   *          whether or not this attribute is writeable.
   */
  @Deprecated
  public AbstractMonitorableAttribute(final String name,
                                      final String description,
                                      final Class type,
                                      final boolean canRead,
                                      final boolean canWrite)
  {
    this.name = name;
    this.description = description;
    this.type = type;
    this.canRead = canRead;
    this.canWrite = canWrite;
  }
  /**
   * {@inheritDoc}
   */
  @Deprecated
  public String getName()
  {
    return name;
  }
  /**
   * {@inheritDoc}
   */
  @Deprecated
  public String getDescription()
  {
    return description;
  }
  /**
   * {@inheritDoc}
   */
  @Deprecated
  public Class getType()
  {
    return type;
  }
  /**
   * {@inheritDoc}
   */
  @Deprecated
  public boolean canRead()
  {
    return canRead;
  }
  /**
   * {@inheritDoc}
   */
  @Deprecated
  public boolean canWrite()
  {
    return canWrite;
  }
}
